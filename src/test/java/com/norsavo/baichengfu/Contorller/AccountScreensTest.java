package com.norsavo.baichengfu.Contorller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norsavo.baichengfu.AppHost;
import com.norsavo.baichengfu.Bean.UserInfoModel;
import com.norsavo.baichengfu.Contorller.Fragment.LoginFragment.LoginFragment;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.wxapi.WXEntryActivity;
import com.norsavo.baichengfu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.Main;

/**
 * The account screens written after the first commit, each driven as a user would against the backend
 * replacement: forgotten password, first-time profile, profile and logout, WeChat sign-in, notification counts,
 * invitations and help.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private Main.Server server;
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(MyApplication.FILE, Context.MODE_PRIVATE);

    @Before
    public void start() throws Exception {
        server = Main.start(0, Paths.get("stubs/server/seed.json"), Files.createTempDirectory("uploads"));
        AppHost.pointAt(server.url(), server.imageUrl(), "tcp://127.0.0.1:1883");
        HttpMessgeUtil.getInstance().setToken("null");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void forgottenPasswordIsResetAndLogsIn() throws Exception {
        newUser("13700000001");
        ForgetPswActivity forget = Robolectric.buildActivity(ForgetPswActivity.class).setup().get();
        type(forget, R.id.userEt, "13700000001");
        type(forget, R.id.verificationEt, sms("13700000001", () -> forget.findViewById(R.id.verificationTv).performClick()));
        type(forget, R.id.passwordEt, "new1");
        type(forget, R.id.confirmPasswordEt, "new1");
        forget.findViewById(R.id.confirmTv).performClick();
        until(forget::isFinishing);

        View login = loginForm();
        type(login, R.id.userEt, "13700000001");
        type(login, R.id.passwordEt, "new1");
        login.findViewById(R.id.loginTv).performClick();
        assertEquals(InitInfomationActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void firstProfileGoesThroughTheChoiceToHome() throws Exception {
        newUser("13700000002");
        View login = loginForm();
        login.findViewById(R.id.changModelTv).performClick();   // sign in by SMS code
        type(login, R.id.userEt, "13700000002");
        type(login, R.id.passwordEt, sms("13700000002", () -> login.findViewById(R.id.buttonTv).performClick()));
        login.findViewById(R.id.loginTv).performClick();

        Intent first = next();
        Activity init = AppHost.launch(first);
        type(init, R.id.nickNameEt, "小王");
        type(init, R.id.addressTv, "广东省 深圳市 南山区");
        init.findViewById(R.id.confirmTv).performClick();
        Activity select = AppHost.launch(next());
        assertEquals(first.getStringExtra("token"), prefs.getString("token", null));
        select.findViewById(R.id.text1).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("广东省 深圳市 南山区", user(first.getStringExtra("id"), first.getStringExtra("token")).get("addressId").getAsString());
    }

    @Test
    public void profileIsSavedAndLogoutEndsTheSession() throws Exception {
        String[] u = newUser("13700000003");
        post("base/appuser/update", "{'data':{'id':'" + u[0] + "','addressId':'北京市 北京市 东城区'}}", u[1]);
        View login = loginForm();
        type(login, R.id.userEt, "13700000003");
        type(login, R.id.passwordEt, "pw");
        login.findViewById(R.id.loginTv).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // the profile loads only with the token of this login
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        until(() -> ((TextView) info.findViewById(R.id.phoneEt)).getText().toString().equals("13700000003"));
        type(info, R.id.nickNameEt, "老李");
        type(info, R.id.addressTv, "北京市 北京市 朝阳区");
        info.findViewById(R.id.confirmTv).performClick();
        until(info::isFinishing);
        assertEquals("老李", user(u[0], u[1]).get("nickName").getAsString());

        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        again.findViewById(R.id.logoutTv).performClick();
        assertNull(prefs.getString("token", null));
        Intent out = AppHost.nextStarted();
        assertEquals(LoginAndRegisterActivity.class.getName(), out.getComponent().getClassName());
        assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void weChatSignInBindsAPhoneThenLogsIn() throws Exception {
        weChatCode("WXCODE1");
        Intent bind = next();
        assertEquals("WXCODE1", bind.getStringExtra("openId"));
        Activity binding = AppHost.launch(bind);
        type(binding, R.id.userEt, "13700000004");
        type(binding, R.id.passwordEt, "pw");
        type(binding, R.id.verificationEt, sms("13700000004", () -> binding.findViewById(R.id.verificationTv).performClick()));
        binding.findViewById(R.id.confirmTv).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

        weChatCode("WXCODE1");
        assertEquals(InitInfomationActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void unreadCountsOpenTheirList() throws Exception {
        signedIn("13700000005");   // a new user has one unread system notice
        NotifyOneActivity notify = Robolectric.buildActivity(NotifyOneActivity.class).setup().get();
        until(() -> notify.findViewById(R.id.sysNumTv).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) notify.findViewById(R.id.sysNumTv)).getText().toString());
        notify.findViewById(R.id.sysRl).performClick();
        assertEquals(30, AppHost.nextStarted().getIntExtra("type", 0));
    }

    @Test
    public void inviteListsInviteesAndBindsAnInviter() throws Exception {
        String inviter = newUser("13700000006")[0];
        post("app/regist", "{'data':{'checkCode':'" + sms("13700000007", null) + "','password':'pw','phone':'13700000007','inviteCode':'" + inviter + "'}}", null);
        signedIn("13700000008");
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        until(() -> invite.findViewById(R.id.bindLl).getVisibility() == View.VISIBLE);
        type(invite, R.id.codeEt, inviter);
        invite.findViewById(R.id.bindTv).performClick();
        until(() -> invite.findViewById(R.id.bindLl).getVisibility() == View.GONE);

        prefs.edit().clear().commit();
        signedIn(inviter, "13700000006");
        InviteActivity own = Robolectric.buildActivity(InviteActivity.class).setup().get();
        ListView list = own.findViewById(R.id.dataList);
        until(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void helpEntryShowsItsText() {
        HelpListActivity help = Robolectric.buildActivity(HelpListActivity.class).setup().get();
        ListView list = help.findViewById(R.id.helpList);
        until(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 2, 2);
        TextView text = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.msgTv);
        assertTrue(text.getText().toString().contains("积分"));
    }

    @Test
    public void weChatPaymentShowsItsOutcome() {
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        pay.onResp(resp);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }

    // ---- helpers ----

    private View loginForm() {
        LoginAndRegisterActivity screen = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        AppHost.run(50);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginFragment) return f.getView();
        }
        throw new AssertionError("no login form");
    }

    private void weChatCode(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }

    private static void type(Object where, int id, String text) {
        View v = where instanceof Activity ? ((Activity) where).findViewById(id) : ((View) where).findViewById(id);
        ((TextView) v).setText(text);
    }

    private static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppHost.run(30);
        }
    }

    private static Intent next() {
        Intent[] got = new Intent[1];
        until(() -> (got[0] = AppHost.nextStarted()) != null);
        return got[0];
    }

    /** Asks for a code (by the app's action, or directly when ask is null) and reads it off the server's console. */
    private String sms(String phone, Runnable ask) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true, "UTF-8"));
        Matcher m = Pattern.compile(phone + "\\D*(\\d{6})").matcher("");
        try {
            if (ask == null) post("app/send_smscode", "{'data':'" + phone + "'}", null);
            else ask.run();
            until(() -> m.reset(console.toString()).find());
        } finally {
            System.setOut(old);
        }
        return m.group(1);
    }

    /** Registers the phone with password "pw" and logs in; returns its id and token. */
    private String[] newUser(String phone) throws Exception {
        post("app/regist", "{'data':{'checkCode':'" + sms(phone, null) + "','password':'pw','phone':'" + phone + "'}}", null);
        JsonObject u = post("app/login", "{'data':{'checkCode':'pw','password':'pw','phone':'" + phone + "','type':'20'}}", null).getAsJsonObject("data");
        return new String[]{u.get("id").getAsString(), u.get("token").getAsString()};
    }

    /** A new user whose session the app holds, as after a login. */
    private String[] signedIn(String phone) throws Exception {
        String[] u = newUser(phone);
        signedIn(u[0], phone);
        return u;
    }

    private void signedIn(String id, String phone) throws Exception {
        JsonObject u = post("app/login", "{'data':{'checkCode':'pw','password':'pw','phone':'" + phone + "','type':'20'}}", null).getAsJsonObject("data");
        prefs.edit().putString("token", u.get("token").getAsString()).putString("userID", id).commit();
        HttpMessgeUtil.getInstance().setToken(u.get("token").getAsString());
        ((MyApplication) RuntimeEnvironment.getApplication()).setUserInfoBean(new Gson().fromJson(u, UserInfoModel.class));
    }

    private JsonObject user(String id, String token) throws Exception {
        return post("base/appuser/load", "{'data':{'id':'" + id + "'}}", token).getAsJsonObject("data");
    }

    private JsonObject post(String path, String body, String token) throws Exception {
        Request request = new Request.Builder().url(server.url() + path).header("token", String.valueOf(token))
                .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.replace('\'', '"'))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
