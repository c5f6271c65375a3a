/*
 * Drives the start, sign-up and sign-in screens through real clicks and typed text, then checks
 * where the app goes through the intent it asks to start, the toasts it shows and the shared
 * preferences it writes. Several tests also call the backend directly with post() to confirm what
 * was stored there, such as the inviter of a new account. The form() helper opens
 * LoginAndRegisterActivity, selects the wanted tab and returns that fragment, so each form test
 * begins by opening the screen. Steps that wait on network replies poll with until() rather than
 * asserting at once.
 */
package com.norsavo.baichengfu.Contorller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.norsavo.baichengfu.AppHost;
import com.norsavo.baichengfu.AppTest;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Contorller.Fragment.LoginFragment.LoginFragment;
import com.norsavo.baichengfu.Contorller.Fragment.LoginFragment.RegisterFragment;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Start (splash, consent, route by token), registration, login by password or SMS code, and QQ sign-in,
 * each as a user goes through it against the backend replacement.
 */
public class StartAndLoginTest extends AppTest {
    @Test
    public void firstRunConsentDeclineClosesAndAgreeGoesToLogin() {
        // The version label is checked before the consent dialog is answered, and cancelling that
        // dialog must finish the splash.
        WelcomeActivity splash = start(WelcomeActivity.class);
        assertEquals("v1.0.0", text(splash, R.id.versionTv));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(splash.isFinishing());

        start(WelcomeActivity.class);   // asked again, as nothing was stored
        // Agreeing must store isFirst as false, so a later start skips the dialog, and must route
        // to LoginAndRegisterActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm).performClick();
        assertFalse(prefs.getBoolean("isFirst", true));
        assertEquals(LoginAndRegisterActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void splashLeftBeforeItsCountdownOpensNothing() throws Exception {
        // isFirst is set to false so no consent dialog stands in front of the countdown; the
        // splash is then backed out and torn down before the countdown can end.
        prefs.edit().putBoolean("isFirst", false).commit();
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        Thread.sleep(3500); // past the countdown
        // A null from nextStarted means nothing was asked to start after the splash was destroyed,
        // so its countdown must not outlive it.
        assertEquals(null, AppHost.nextStarted());
    }

    @Test
    public void storedTokenGoesHomeAndLoadsTheUser() throws Exception {
        // A real login against the backend supplies a token for the splash to find in prefs;
        // userID 2001 is the id the buyer's login stores in the SMS-login test.
        JsonObject u = post("app/login", "{'data':{'password':'123456','phone':'" + BUYER + "','type':'20'}}", null).getAsJsonObject("data");
        prefs.edit().putBoolean("isFirst", false).putString("token", u.get("token").getAsString()).putString("userID", "2001").commit();
        start(WelcomeActivity.class);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // The home screen fills in the user info after a reply, so the nickname is polled until it
        // matches.
        until(() -> "小美".equals(app().getUserInfoBean().getNickName()));
    }

    @Test
    public void registerNeedsConsentThenLogsTheNewUserInWithItsInviter() throws Exception {
        View form = form(RegisterFragment.class).getView();
        // A number other than the buyer's is registered, and the buyer's phone is typed as the
        // invite code so the inviter link can be checked.
        type(form, R.id.userEt, "13700000011");
        type(form, R.id.passwordEt, "pw");
        type(form, R.id.inviteEt, BUYER);
        // The value sms() returns after the get-code click is typed in as the verification code.
        type(form, R.id.verificationEt, sms("13700000011", () -> form.findViewById(R.id.verificationTv).performClick()));
        // With the consent box still unchecked, the register click must be refused with the
        // privacy-agreement toast.
        form.findViewById(R.id.registerTv).performClick();
        assertEquals("请确认阅读过《用户隐私协议》", ShadowToast.getTextOfLatestToast());

        ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
        form.findViewById(R.id.registerTv).performClick();
        // After consent the app asks for InitInfomationActivity with the new user's id and token
        // as extras, and those extras are used to load the account from the backend.
        Intent init = next();
        assertEquals(InitInfomationActivity.class.getName(), init.getComponent().getClassName());
        JsonObject me = post("base/appuser/load", "{'data':{'id':'" + init.getStringExtra("id") + "'}}", init.getStringExtra("token"));
        // parentId 2001 shows that the invite code, the buyer's phone, was resolved to the buyer's
        // user id.
        assertEquals("2001", me.getAsJsonObject("data").get("parentId").getAsString());
    }

    @Test
    public void wrongPasswordIsRefusedAndAnSmsCodeLogsIn() throws Exception {
        View form = form(LoginFragment.class).getView();
        type(form, R.id.userEt, BUYER);
        type(form, R.id.passwordEt, "654321");
        // A wrong password must end in the error toast with no activity started.
        form.findViewById(R.id.loginTv).performClick();
        until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, AppHost.nextStarted());

        // changModelTv switches to code login, after which passwordEt takes the SMS code and
        // buttonTv requests it.
        form.findViewById(R.id.changModelTv).performClick();
        type(form, R.id.passwordEt, sms(BUYER, () -> form.findViewById(R.id.buttonTv).performClick()));
        form.findViewById(R.id.loginTv).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // Login must store the user id, and the shared HttpMessgeUtil must then get a successful
        // reply for that user's unread messages.
        assertEquals("2001", prefs.getString("userID", null));
        assertTrue(call(BaseApi.class, cb -> HttpMessgeUtil.getInstance().postGetUnreadMessage("2001", cb)).isSuccess());
    }

    @Test
    public void qqSignInBindsAPhoneAccountThenSignsStraightIn() throws Exception {
        // The first QQ sign-in must lead to BindUserActivity with isQQ set.
        form(LoginFragment.class).getView().findViewById(R.id.QQLogIv).performClick();
        Intent bind = next();
        assertEquals(BindUserActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getBooleanExtra("isQQ", false));
        // The bind intent is launched by hand so its form can be filled with the buyer's phone,
        // password and an SMS code.
        Activity binding = AppHost.launch(bind);
        type(binding, R.id.userEt, BUYER);
        type(binding, R.id.passwordEt, "123456");
        type(binding, R.id.verificationEt, sms(BUYER, () -> binding.findViewById(R.id.verificationTv).performClick()));
        binding.findViewById(R.id.confirmTv).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

        // Prefs are cleared so the second QQ sign-in cannot use a stored token or user id;
        // reaching MainActivity with userID 2001 shows that the binding made above now leads
        // straight in.
        prefs.edit().clear().commit();
        Fragment again = form(LoginFragment.class);
        again.getView().findViewById(R.id.QQLogIv).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("2001", prefs.getString("userID", null));
        assertTrue(again.getActivity().isFinishing());
    }

    @Test
    public void aRefusedOrFailedCodeRequestAndAFailedQqSignInAreTold() throws Exception {
        View register = form(RegisterFragment.class).getView();
        // A seven-digit number fails the phone-format check, so the code request is refused with a
        // toast and the button returns to its retry label.
        type(register, R.id.userEt, "1380000");
        register.findViewById(R.id.verificationTv).performClick();
        until(() -> text(register, R.id.verificationTv).equals("再次获取"));   // may be asked again at once
        assertTrue(ShadowToast.showedToast("手机号格式不正确"));
        View login = form(LoginFragment.class).getView();
        login.findViewById(R.id.changModelTv).performClick();
        type(login, R.id.userEt, BUYER);
        // Under withoutNetwork the code request and the QQ sign-in must each fail with a toast,
        // and the code button must still return to its retry label.
        withoutNetwork(() -> {
            login.findViewById(R.id.buttonTv).performClick();
            until(() -> text(login, R.id.buttonTv).equals("再次获取"));
            assertTrue(ShadowToast.showedToast("验证码发送失败"));
            login.findViewById(R.id.QQLogIv).performClick();
            until(() -> ShadowToast.showedToast("登录失败"));
        });
    }

    /** The login screen with the tab of the given form chosen. */
    static Fragment form(Class<? extends Fragment> tab) {
        // Tab 0 holds LoginFragment; any other class selects tab 1.
        LoginAndRegisterActivity screen = start(LoginAndRegisterActivity.class);
        ((TabLayout) screen.findViewById(R.id.tablayout)).getTabAt(tab == LoginFragment.class ? 0 : 1).select();
        // The short run lets the tab switch settle so the fragment is attached before the manager
        // is searched.
        AppHost.run(50);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f;
        }
        // Fails the test when no attached fragment is of the asked class.
        throw new AssertionError("no " + tab.getSimpleName());
    }
}
