/*
 * Resets a password using the phone number, an SMS code and a new password typed twice. Tapping
 * the code button asks the server to send the code and locks the button for a 60-second countdown.
 * Confirm checks the fields in order and posts the reset. On success it closes the screen so the
 * login form shows again.
 */
package com.norsavo.baichengfu.Contorller;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.zhy.http.okhttp.callback.GenericsCallback;

import okhttp3.Call;

import org.json.JSONException;

/**
 * Resets a forgotten password with the phone, an SMS code and the new password, then goes back to
 * the login form.
 */
public class ForgetPswActivity extends BaseActivity implements View.OnClickListener {
    private EditText userEt, verificationEt, passwordEt, confirmPasswordEt;
    private TextView verificationTv;
    /**
     * Kept so onDestroy can stop the countdown.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_forget_psw);
        StatusBarCompat.translucentStatusBar(this, true);
        userEt = findViewById(R.id.userEt);
        verificationEt = findViewById(R.id.verificationEt);
        passwordEt = findViewById(R.id.passwordEt);
        confirmPasswordEt = findViewById(R.id.confirmPasswordEt);
        verificationTv = findViewById(R.id.verificationTv);
        verificationTv.setOnClickListener(this);
        findViewById(R.id.backIv).setOnClickListener(this);
        findViewById(R.id.confirmTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.verificationTv:
                // Only an empty phone number is refused; the number's format is not checked.
                if (userEt.getText().toString().equals("")) {
                    showToast("请先输入手机号");
                } else startTimer();
                break;
            case R.id.confirmTv:
                // Checks run in this order, and only the first failing field's message is shown.
                if (userEt.getText().toString().equals("")) {
                    showToast("请先输入手机号");
                } else if (verificationEt.getText().toString().equals("")) {
                    showToast("请输入验证码");
                } else if (passwordEt.getText().toString().equals("")) {
                    showToast("请输入新密码");
                } else if (!passwordEt.getText().toString().equals(confirmPasswordEt.getText().toString())) {
                    showToast("两次输入的新密码不一致");
                } else {
                    try {
                        // The HUD times out after 5000 ms; onResponse closes it in both branches.
                        ProgressHudModel.newInstance().show(this, "请稍等...", "网络请求超时，请检查手机网络情况！", 5000);
                        // Argument order is code, new password, then phone.
                        HttpMessgeUtil.getInstance().forgetPassword(verificationEt.getText().toString().trim(), passwordEt.getText().toString().trim(),
                                userEt.getText().toString().trim(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }

                                    @Override
                                    public void onResponse(BaseApi response, int id) {
                                        ProgressHudModel.newInstance().diss();
                                        if (response.isSuccess()) {
                                            showToast("密码重置成功，请重新登录");
                                            // Finishing returns to the screen underneath, where
                                            // the user logs in with the new password.
                                            finish();
                                        } else {
                                            showToast(response.getMsg());
                                        }
                                    }
                                });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void startTimer() {
        try {
            // The response is not inspected: the countdown starts even if sending the code fails.
            HttpMessgeUtil.getInstance().getVerificationCode(userEt.getText().toString(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(BaseApi response, int id) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        verificationTv.setEnabled(false);
        // Counts down 60 s, updating once a second. Integer division drops the fraction, so 42500
        // ms left shows "42s".
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                verificationTv.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Only here does the button become usable again, now labelled for a second
                // request.
                verificationTv.setEnabled(true);
                verificationTv.setText("再次获取");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks, which would otherwise keep writing to this screen's view after it is
        // destroyed.
        if (timer != null) timer.cancel();
    }
}
