/*
 * Lets a signed-in user change their password. onClick checks the old, new and repeated new
 * password on the device, and only when every check passes sends the request with the user id held
 * by the application object. A progress overlay is shown before the request and dismissed in the
 * response callback. There, success closes the screen and a rejection shows the server's message.
 */
package com.norsavo.baichengfu.Contorller;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.zhy.http.okhttp.callback.GenericsCallback;

import okhttp3.Call;

import org.json.JSONException;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener{
    private EditText passwordEt;//新密码
    private EditText confirmPasswordEt;
    private EditText oldPasswordEt;
    private TextView confirmTv;
    private MyApplication app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_change_password);
        StatusBarCompat.translucentStatusBar(this, true);
        initView();
        initEvent();
        // app is read only inside onClick, which cannot run before onCreate returns, so assigning
        // it after the listeners are attached is enough.
        app = (MyApplication) getApplicationContext();
    }

    private void initEvent(){
        findViewById(R.id.backIv).setOnClickListener(this);
        confirmTv.setOnClickListener(this);
    }

    private void initView(){
        passwordEt=findViewById(R.id.passwordEt);
        confirmPasswordEt=findViewById(R.id.confirmPasswordEt);
        oldPasswordEt=findViewById(R.id.oldPasswordEt);
        confirmTv=findViewById(R.id.confirmTv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backIv:
                finish();
                break;
            case R.id.confirmTv:
                // The checks run in order and only the first failing one shows a toast. They
                // compare the raw text, but the request sends trimmed text, so input made only of
                // spaces passes here and reaches the server as an empty string.
                if(oldPasswordEt.getText().toString().equals("")){
                    showToast("请输入你的旧密码密码");
                }else if(passwordEt.getText().toString().equals("")){
                    showToast("请输入你的新密码密码");
                }else if(!passwordEt.getText().toString().equals(confirmPasswordEt.getText().toString())){
                    showToast("两次输入的新密码不一致");
                }else {
                    try {
                        ProgressHudModel.newInstance().show(this,"请稍等...", "网络请求超时，请检查手机网络情况！",  5000);
                        HttpMessgeUtil.getInstance().changePassword(app.getUserInfoBean().getId(), oldPasswordEt.getText().toString().trim(), passwordEt.getText().toString().trim(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(BaseApi response, int id) {
                                // Dismissed before the result is checked, so the overlay goes away
                                // on both success and rejection.
                                ProgressHudModel.newInstance().diss();
                                if(response.isSuccess()){
                                    showToast("修改密码成功");
                                    finish();
                                }else {
                                    showToast(response.getMsg());
                                }
                            }
                        });
                    } catch (JSONException e) {
                        // A JSONException from building the request is only logged; the user sees
                        // no toast.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
