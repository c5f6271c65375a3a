/*
 * Reuses InitInfomationActivity's profile form for a user who is already logged in. onCreate takes
 * the user id from the application, wires three extra buttons to this onClick, and fills the
 * form's inherited fields from a fresh server fetch. onClick handles password change, address
 * management and logout, and passes every other view to the parent. onSaved stores the edited
 * profile in the application and closes the screen.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.HttpBean.UserInfoBean;
import com.norsavo.baichengfu.Bean.UserInfoModel;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Service.MQTTService;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.zhy.http.okhttp.callback.GenericsCallback;

import okhttp3.Call;

import org.json.JSONException;

/**
 * Profile and settings from the "me" tab: edits the profile of InitInfomationActivity plus the
 * phone, opens password change and address management, and logs out.
 */
public class UserInfoActivity extends InitInfomationActivity {

    @Override
    protected int getLayoutId() {
        // Overrides the parent's layout hook so this screen uses activity_user_info.
        return R.layout.activity_user_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, from the logged-in user held by the application; the fetch
        // below uses it.
        userId = app.getUserInfoBean().getId();
        findViewById(R.id.changePswTv).setOnClickListener(this);
        findViewById(R.id.addressListTv).setOnClickListener(this);
        findViewById(R.id.logoutTv).setOnClickListener(this);
        try {
            HttpMessgeUtil.getInstance().getForGetInfo(userId, new GenericsCallback<UserInfoBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(UserInfoBean response, int id) {
                    if (response.isSuccess()) {
                        UserInfoModel user = response.getData();
                        // Kept in the inherited headUrl field, so the form starts from the current
                        // avatar.
                        headUrl = user.getHeadUrl();
                        if (headUrl != null) Glide.with(UserInfoActivity.this).load(headUrl).into(avatarIv);
                        nickNameEt.setText(user.getNickName());
                        phoneEt.setText(user.getPhoneNumber());
                        // The address line shows the address id value the server returns.
                        addressTv.setText(user.getAddressId());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changePswTv:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.addressListTv:
                // Any flag but 0 opens the list to manage addresses instead of picking one.
                startActivity(new Intent(this, ShippingAddressListActivity.class).putExtra("flag", 1));
                break;
            case R.id.logoutTv:
                // commit writes synchronously, so the token and user id are gone before the login
                // screen starts.
                getSharedPreferences(MyApplication.FILE, Context.MODE_PRIVATE).edit().remove("token").remove("userID").commit();
                // The HTTP helper's token is replaced with the string "null", not a null
                // reference.
                HttpMessgeUtil.getInstance().setToken("null");
                stopService(new Intent(this, MQTTService.class));
                // NEW_TASK with CLEAR_TASK leaves the login screen as the only activity, so Back
                // cannot return to this profile.
                startActivity(new Intent(this, LoginAndRegisterActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;
            default:
                // Views not handled here, such as the parent's form controls, go to the parent's
                // handler.
                super.onClick(v);
        }
    }

    @Override
    protected void onSaved(UserInfoModel user) {
        // Replaces the application's copy, so later reads of getUserInfoBean see the edited
        // profile.
        app.setUserInfoBean(user);
        showToast("保存成功");
        finish();
    }
}
