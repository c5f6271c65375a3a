/*
 * The WeChat SDK delivers its callback intent through onCreate, or through onNewIntent when this
 * activity is already running, and handleIntent passes it to onResp. onResp ignores every response
 * that is not a successful SendAuth. Otherwise it posts the returned code to loginForTencent and,
 * from the answer, opens one of three screens: binding, first-time profile setup, or the main
 * screen after storing the session. The activity finishes on every path, including network and
 * JSON errors, so it never stays on screen.
 */
package com.norsavo.baichengfu.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.norsavo.baichengfu.Bean.HttpBean.UserInfoBean;
import com.norsavo.baichengfu.Contorller.BaseActivity;
import com.norsavo.baichengfu.Contorller.BindUserActivity;
import com.norsavo.baichengfu.Contorller.InitInfomationActivity;
import com.norsavo.baichengfu.Contorller.MainActivity;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zhy.http.okhttp.callback.GenericsCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat calls this back with the result of LoginFragment's SendAuth request. The login goes the
 * way LoginFragment's QQ path goes, with the code as the WeChat openid: a known account is logged
 * in, an unknown one is bound in BindUserActivity.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.mWXapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent just handled.
        setIntent(intent);
        MyApplication.mWXapi.handleIntent(intent, this);
    }

    /**
     * Requests sent from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Cancelled or denied logins, and any other response type, close without contacting the
        // server.
        if (!(baseResp instanceof SendAuth.Resp) || baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        // The value sent is the temporary code from SendAuth.Resp, which the callbacks below reuse
        // as openId.
        final String openid = ((SendAuth.Resp) baseResp).code;
        try {
            JSONObject data = new JSONObject();
            data.put("wechatNumber", openid);
            // The request body is {"data":{"wechatNumber":code}}.
            HttpMessgeUtil.getInstance().loginForTencent(new JSONObject().put("data", data).toString(), new GenericsCallback<UserInfoBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A network failure closes silently, leaving the user on the login screen.
                    finish();
                }

                @Override
                public void onResponse(UserInfoBean response, int id) {
                    // BindUserActivity gets isQQ false and the code as openId, and is started
                    // without clearing the task.
                    if (!response.isSuccess()) {
                        //未注册跳转用户绑定页
                        startActivity(new Intent(WXEntryActivity.this, BindUserActivity.class).putExtra("isQQ", false).putExtra("openId", openid));
                    } else if (response.getData().getAddressId() == null) {
                        // An account with no address must finish its profile first; the id and
                        // token travel in the intent and are not saved yet, and NEW_TASK with
                        // CLEAR_TASK drops the login screens from the back stack.
                        startActivity(new Intent(WXEntryActivity.this, InitInfomationActivity.class).putExtra("id", response.getData().getId())
                                .putExtra("token", response.getData().getToken()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    } else {
                        // The push alias is the user id, with sequence 0.
                        JPushInterface.setAlias(WXEntryActivity.this, 0, response.getData().getId());
                        SharedPreferences.Editor editor = getSharedPreferences(MyApplication.FILE, Context.MODE_PRIVATE).edit();
                        editor.putString("token", response.getData().getToken());
                        editor.putString("userID", response.getData().getId());
                        // commit writes the preferences before MainActivity starts.
                        editor.commit();
                        // Later requests through HttpMessgeUtil carry this token.
                        HttpMessgeUtil.getInstance().setToken(response.getData().getToken());
                        ((MyApplication) getApplicationContext()).setUserInfoBean(response.getData());
                        // Clearing the task makes the main screen the only one, so back does not
                        // return to login.
                        startActivity(new Intent(WXEntryActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                    // Reached in all three branches, once the next screen is requested.
                    finish();
                }
            });
        } catch (JSONException e) {
            // Only put can throw here, and then no request is sent.
            e.printStackTrace();
            finish();
        }
    }
}
