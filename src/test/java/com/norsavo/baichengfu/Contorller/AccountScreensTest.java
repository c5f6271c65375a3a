/*
 * Drives the account screens as a user would, against the backend that the base class runs
 * in-process. Each test registers or signs in a user, types into fields and clicks. It then checks
 * the activity the app asked for next, a toast or dialog, or the user's record read straight from
 * the backend. SMS codes are read off the server's console by sms(), so each step that needs a
 * code passes in the click that requests it. The helpers at the end open the login form, feed a
 * WeChat auth code into WXEntryActivity and load a user record with a given token.
 */
package com.norsavo.baichengfu.Contorller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norsavo.baichengfu.AppHost;
import com.norsavo.baichengfu.AppTest;
import com.norsavo.baichengfu.Adapter.IntegralListAdapter;
import com.norsavo.baichengfu.Bean.IntegralListModel;
import com.norsavo.baichengfu.Bean.UserInfoModel;
import com.norsavo.baichengfu.Contorller.Fragment.LoginFragment.LoginFragment;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Service.MQTTService;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.db.IMBean;
import com.norsavo.baichengfu.db.SQLDataUtil;
import com.norsavo.baichengfu.wxapi.WXEntryActivity;
import com.norsavo.baichengfu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * The account screens written after the first commit, each driven as a user would against the backend
 * replacement: forgotten password, first-time profile, profile and logout, WeChat sign-in, notification counts,
 * invitations and help.
 */
public class AccountScreensTest extends AppTest {

    @Test
    public void forgottenPasswordIsResetAndLogsIn() throws Exception {
        // The account is registered first with password "pw", so the reset below acts on a phone
        // the backend already knows.
        newUser("13700000001");
        ForgetPswActivity forget = start(ForgetPswActivity.class);
        type(forget, R.id.userEt, "13700000001");
        // The code is requested by the screen's own button, and sms waits until the server prints
        // six digits after this phone number.
        type(forget, R.id.verificationEt, sms("13700000001", () -> forget.findViewById(R.id.verificationTv).performClick()));
        type(forget, R.id.passwordEt, "new1");
        type(forget, R.id.confirmPasswordEt, "new1");
        forget.findViewById(R.id.confirmTv).performClick();
        // The screen finishing is the sign that the reset was accepted; until fails the test after
        // 10 s if it never finishes.
        until(forget::isFinishing);

        View login = loginForm();
        type(login, R.id.userEt, "13700000001");
        type(login, R.id.passwordEt, "new1");
        login.findViewById(R.id.loginTv).performClick();
        // For this newly registered account the login leads to InitInfomationActivity, which also
        // proves the new password was taken.
        assertEquals(InitInfomationActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void firstProfileGoesThroughTheChoiceToHome() throws Exception {
        newUser("13700000002");
        View login = loginForm();
        login.findViewById(R.id.changModelTv).performClick();   // sign in by SMS code
        type(login, R.id.userEt, "13700000002");
        // In SMS mode the password field carries the code, which is requested through the form's
        // buttonTv.
        type(login, R.id.passwordEt, sms("13700000002", () -> login.findViewById(R.id.buttonTv).performClick()));
        login.findViewById(R.id.loginTv).performClick();

        // The intent is kept because its token and id extras are reused below to check the stored
        // token and to load the user's record.
        Intent first = next();
        // AppHost.launch builds the screen from the intent the app asked for, so it gets the same
        // extras.
        Activity init = AppHost.launch(first);
        type(init, R.id.nickNameEt, "小王");
        type(init, R.id.addressTv, "广东省 深圳市 南山区");
        init.findViewById(R.id.confirmTv).performClick();
        Activity select = AppHost.launch(next());
        // Confirming the profile stores the token carried in the intent, so the session outlives
        // this screen.
        assertEquals(first.getStringExtra("token"), prefs.getString("token", null));
        select.findViewById(R.id.text1).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // The text typed into addressTv is saved as addressId, read here straight from the backend
        // with the login's token.
        assertEquals("广东省 深圳市 南山区", user(first.getStringExtra("id"), first.getStringExtra("token")).get("addressId").getAsString());
    }

    @Test
    public void profileIsSavedAndLogoutEndsTheSession() throws Exception {
        // u holds the new user's id and login token; the update gives the profile a starting
        // address before the screen loads it.
        String[] u = newUser("13700000003");
        post("base/appuser/update", "{'data':{'id':'" + u[0] + "','addressId':'北京市 北京市 东城区'}}", u[1]);
        signIn("13700000003", "pw");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();   // home starts the chat service
        // The test waits for a live chat connection, so the logout below has a connected client to
        // end.
        until(() -> MQTTService.getInstance() != null && MQTTService.getInstance().isConnect());
        // A chat message saved now belongs to this user's history; the end of the test checks that
        // the next user does not see it.
        SQLDataUtil.newInstance().saveMessage(new Gson().fromJson("{'tag':20,'msgId':'kefu001','type':1,'data':'老李的话','time':1}", IMBean.class));
        // the profile loads only with the token of this login
        ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class).setup();
        home.pause().stop();
        // The phone field fills only once the profile answer has arrived, which is the sign that
        // the screen has loaded.
        until(() -> text(info.get(), R.id.phoneEt).equals("13700000003"));
        type(info.get(), R.id.nickNameEt, "老李");
        type(info.get(), R.id.addressTv, "北京市 北京市 朝阳区");
        info.get().findViewById(R.id.confirmTv).performClick();
        until(info.get()::isFinishing);
        // The saved nickname is read back from the backend, not from the screen.
        assertEquals("老李", user(u[0], u[1]).get("nickName").getAsString());

        UserInfoActivity again = start(UserInfoActivity.class);
        info.pause().stop().destroy();   // only the settings screen is started now
        again.findViewById(R.id.changePswTv).performClick();
        // nextStarted is read without until, so the screen must be asked for within the click
        // itself.
        assertEquals(ChangePasswordActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        again.findViewById(R.id.addressListTv).performClick();
        // The address list is opened here with flag 1, while picking an address for an order uses
        // flag 0.
        assertEquals(1, AppHost.nextStarted().getIntExtra("flag", 0));
        // The current MQTT client is read from the service's static field before logout, so it can
        // be checked afterwards as disconnected.
        MqttAndroidClient old = ReflectionHelpers.getStaticField(MQTTService.class, "client");
        again.findViewById(R.id.logoutTv).performClick();
        // The app runs a while so the logout's work is done before the stored token is checked.
        AppHost.run(200);
        assertNull(prefs.getString("token", null));
        Intent out = AppHost.nextStarted();
        assertEquals(LoginAndRegisterActivity.class.getName(), out.getComponent().getClassName());
        // With FLAG_ACTIVITY_CLEAR_TASK the screens of the ended session are dropped when the
        // login screen opens.
        assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // the old token is dropped, and the next user's chat and its history are their own
        assertEquals("null", ReflectionHelpers.getField(HttpMessgeUtil.getInstance(), "token"));
        // Signing in another user and opening home makes the chat service connect again.
        String buyer = signInBuyer().getId();
        start(MainActivity.class);
        until(() -> MQTTService.getInstance() != null && MQTTService.getInstance().isConnect());
        AppHost.run(200);
        // The chat client id is the signed-in user's id, so it must now be the buyer's id.
        assertEquals(buyer, ReflectionHelpers.getField(MQTTService.getInstance(), "clientId"));
        assertFalse(old.isConnected());
        ListView chat = start(IMActivity.class, new Intent().putExtra("id", "kefu001")).findViewById(R.id.msgList);
        // The message saved for the earlier user is absent from the new user's chat with the same
        // sender.
        assertEquals(0, chat.getAdapter().getCount());
    }

    @Test
    public void weChatSignInBindsAPhoneThenLogsIn() throws Exception {
        // An auth code is handed over as if WeChat had answered; this first code leads to the
        // phone-binding screen.
        weChatCode("WXCODE1");
        Intent bind = next();
        // The WeChat code reaches the binding screen as its openId extra.
        assertEquals("WXCODE1", bind.getStringExtra("openId"));
        Activity binding = AppHost.launch(bind);
        type(binding, R.id.userEt, "13700000004");
        type(binding, R.id.passwordEt, "pw");
        type(binding, R.id.verificationEt, sms("13700000004", () -> binding.findViewById(R.id.verificationTv).performClick()));
        binding.findViewById(R.id.confirmTv).performClick();
        // Binding the phone signs the user in and opens home.
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

        weChatCode("WXCODE1");
        // A second answer with the same code signs in the bound account, which is sent to the
        // first-time profile screen.
        assertEquals(InitInfomationActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void unreadCountsOpenTheirList() throws Exception {
        signInBuyer();   // 小美 has one unread system notice in the seed
        NotifyOneActivity notify = start(NotifyOneActivity.class);
        // The badge becomes visible only after the unread count arrives, so its text is read after
        // that.
        until(() -> notify.findViewById(R.id.sysNumTv).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) notify.findViewById(R.id.sysNumTv)).getText().toString());
        notify.findViewById(R.id.sysRl).performClick();
        // The system-notice row opens its list with type 30.
        assertEquals(30, AppHost.nextStarted().getIntExtra("type", 0));
    }

    @Test
    public void inviteListsInviteesBindsAnInviterAndShowsPointsOfTheirOrders() throws Exception {
        // The inviter's id is used as the invite code when the second phone registers, which gives
        // the inviter one invitee.
        String inviter = newUser("13700000006")[0];
        post("app/regist", "{'data':{'checkCode':'" + sms("13700000007", null) + "','password':'pw','phone':'13700000007','inviteCode':'" + inviter + "'}}", null);
        // The buyer's token is kept for the order confirmation below.
        String token = signInBuyer().getToken();
        InviteActivity invite = start(InviteActivity.class);
        // The bind form is visible while the buyer has no inviter, and it is hidden once the
        // binding succeeds.
        until(() -> invite.findViewById(R.id.bindLl).getVisibility() == View.VISIBLE);
        type(invite, R.id.codeEt, inviter);
        invite.findViewById(R.id.bindTv).performClick();
        until(() -> invite.findViewById(R.id.bindLl).getVisibility() == View.GONE);
        post("order/confirm_order", "{'data':{'id':'o1'}}", token);   // 小美 receives her shipped order

        // Clearing the preferences drops the buyer's stored login before the inviter signs in.
        prefs.edit().clear().commit();
        signIn("13700000006", "pw");
        InviteActivity own = start(InviteActivity.class);
        ListView list = own.findViewById(R.id.dataList);
        // There are two invitees: the phone registered with the code and the buyer bound above.
        until(() -> list.getAdapter().getCount() == 2);
        // 小美's row, reused at once for the invitee without an avatar
        int bare = ((UserInfoModel) list.getAdapter().getItem(0)).getHeadUrl() == null ? 0 : 1;
        // bare is the index of the row with no head picture, e.g. 0 when item 0 has a null
        // headUrl, so 1 - bare is the buyer's row; that row's view is passed back to getView as a
        // recycled view for the bare row.
        View invitee = list.getAdapter().getView(1 - bare, null, list);
        HomeTest.showsTheLogoOnceRebound(invitee, R.id.avargeIv, () -> list.getAdapter().getView(bare, invitee, list));
        own.findViewById(R.id.sellTabTv).performClick();   // 分销积分
        // The points tab lists one sale, from the buyer's confirmed order.
        until(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The row's name, price and points are joined into one string, so all three are checked in
        // one comparison.
        assertEquals("小美 价格:¥2599.00 分销积分:¥26", text(row, R.id.nameTv) + " " + text(row, R.id.priceTv) + " " + text(row, R.id.integralTv));
        // a row whose product picture is still coming, reused at once for a sale whose product has none
        ArrayList<IntegralListModel> sales = new ArrayList<>();
        // Two sales are built locally: the first has a picture served by the backend and the
        // second has none, so row 1 reuses the view of row 0.
        for (String picture : new String[]{"'" + server.imageUrl() + "/seed/room.png'", "null"})
            sales.add(new Gson().fromJson("{'buyerName':'小美','price':899,'point':9,'productPic':" + picture + "}", IntegralListModel.class));
        IntegralListAdapter adapter = new IntegralListAdapter(sales, own);
        View sale = adapter.getView(0, null, list);
        HomeTest.showsTheLogoOnceRebound(sale, R.id.avargeIv, () -> adapter.getView(1, sale, list));
    }

    @Test
    public void helpEntryShowsItsText() {
        HelpListActivity help = start(HelpListActivity.class);
        ListView list = help.findViewById(R.id.helpList);
        // The help list loads three entries, and clicking the third shows its text in a dialog.
        until(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 2, 2);
        TextView text = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.msgTv);
        assertTrue(text.getText().toString().contains("积分"));
    }

    @Test
    public void weChatPaymentShowsItsOutcome() {
        WXPayEntryActivity pay = start(WXPayEntryActivity.class);
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The response goes straight to onResp, as if WeChat had returned it.
        pay.onResp(resp);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        // The payment screen finishes once it has shown the outcome.
        assertTrue(pay.isFinishing());
    }

    // ---- helpers ----

    private View loginForm() {
        // The login form is the view of the LoginFragment that StartAndLoginTest.form puts up.
        return StartAndLoginTest.form(LoginFragment.class).getView();
    }

    private void weChatCode(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // Each call starts a new WXEntryActivity and passes it the response.
        start(WXEntryActivity.class).onResp(resp);
    }

    private JsonObject user(String id, String token) throws Exception {
        // Reads the user's record from the backend with the given token and returns the data
        // object of the answer.
        return post("base/appuser/load", "{'data':{'id':'" + id + "'}}", token).getAsJsonObject("data");
    }
}
