/*
 * Runs the registration screen: it requests a verification code with a 60-second countdown, checks
 * the form, registers the user, and then logs straight in with the same phone and password.
 * onResume binds the views once per view lifetime, and onClick handles the code button, the
 * register button and the privacy link. After registration succeeds, the countdown is cancelled
 * and a login with type "20" follows. That login either opens InitInfomationActivity for an
 * account without an address, or stores the token and user id and opens MainActivity.
 */
package com.norsavo.baichengfu.Contorller.Fragment.LoginFragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.UserInfoBean;
import com.norsavo.baichengfu.Contorller.Fragment.BaseFragment;
import com.norsavo.baichengfu.Contorller.InitInfomationActivity;
import com.norsavo.baichengfu.Contorller.MainActivity;
import com.norsavo.baichengfu.Contorller.PriviceActivity;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    private EditText userEt,passwordEt,verificationEt,inviteEt;
    private TextView verificationTv,registerTv;
    private CheckBox checkBox;

    private Timer timer;
    private int time;

    /**
     * Set back to true in onDestroyView, so a recreated view has its widgets found and listeners
     * attached again.
     */
    private boolean isFirstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isFirstLoad){
            initView();
            initEvent();
            isFirstLoad = false;
        }
    }

    @Override
    protected void afterOnCreated(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isFirstLoad = true;
    }

    private void initEvent() {
        verificationTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        getView().findViewById(R.id.priviceTv).setOnClickListener(this);
    }

    private void initView() {
        userEt = getView().findViewById(R.id.userEt);
        passwordEt = getView().findViewById(R.id.passwordEt);
        verificationEt = getView().findViewById(R.id.verificationEt);
        verificationTv = getView().findViewById(R.id.verificationTv);
        registerTv = getView().findViewById(R.id.registerTv);
        // The checkbox records agreement to the privacy terms, and registration is refused while
        // it is unchecked.
        checkBox = getView().findViewById(R.id.checkbox);
        inviteEt = getView().findViewById(R.id.inviteEt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.verificationTv:{
                //获取验证码
                if(userEt.getText().toString().equals("")) showToast("请先输入手机号");
                else {
                    // startTimer both sends the code request and starts the countdown, and it is
                    // reached only with a non-empty phone field.
                    startTimer();
                }
                break;
            }
            case R.id.registerTv:{
                // The checks run in order and stop at the first failing one, so at most one toast
                // appears; the invite field is not checked and is sent as typed, even if empty.
                if(userEt.getText().toString().equals("")) showToast("请先输入手机号");
                else if(passwordEt.getText().toString().equals("")) showToast("请输入密码");
                else if(verificationEt.getText().toString().equals("")) showToast("请输入验证码");
                else if(!checkBox.isChecked()) showToast("请确认阅读过《用户隐私协议》");
                else {
                    //注册
                    try {
                        // The HUD stays up through both the register and the login request, and it
                        // is dismissed on registration failure or on login success.
                        ProgressHudModel.newInstance().show(getActivity(), "请稍等...", "网络请求超时，请检查手机网络情况！", 5000);
                        // The nested login runs only when registration reports success; a
                        // registration failure shows the server message.
                        HttpMessgeUtil.getInstance().registerUser(verificationEt.getText().toString(),
                                passwordEt.getText().toString(),
                                userEt.getText().toString(),
                                inviteEt.getText().toString(),
                                new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }

                                    @Override
                                    public void onResponse(BaseApi response, int id) {
                                        if (response.isSuccess()) {
                                            //注册成功，登陆
                                            try {
                                                // A code may be typed without pressing the request
                                                // button, leaving timer null, hence the check before
                                                // cancelling.
                                                if (timer != null) timer.cancel();
                                                // Uses login type "20", the value LoginFragment
                                                // sends in password mode, with the password and
                                                // phone just registered.
                                                HttpMessgeUtil.getInstance().login(passwordEt.getText().toString(), passwordEt.getText().toString(),
                                                        userEt.getText().toString(), "20", new GenericsCallback<UserInfoBean>(new JsonGenericsSerializator()) {
                                                            @Override
                                                            public void onError(Call call, Exception e, int id) {

                                                            }

                                                            @Override
                                                            public void onResponse(UserInfoBean response, int id) {
                                                                if (response.isSuccess()) {
                                                                    ProgressHudModel.newInstance().diss();
                                                                    // A null address id means the profile must be filled
                                                                    // in first, so the id and token go as extras to
                                                                    // InitInfomationActivity and the host is finished.
                                                                    if(response.getData().getAddressId() == null){
                                                                        Intent intent = new Intent(getActivity(), InitInfomationActivity.class);
                                                                        intent.putExtra("id", response.getData().getId());
                                                                        intent.putExtra("token", response.getData().getToken());
                                                                        startActivity(intent);
                                                                        getActivity().finish();
                                                                    }else {
                                                                        //极光推送绑定别名
                                                                        JPushInterface.setAlias(getActivity(), 0, response.getData().getId());
                                                                        //更新userinfo
                                                                        SharedPreferences sp = getActivity().getSharedPreferences(MyApplication.FILE, Context.MODE_PRIVATE);
                                                                        // Saves the session the same way as
                                                                        // LoginFragment.setData: the token and user id are
                                                                        // committed synchronously, the token goes to
                                                                        // HttpMessgeUtil and the model to the application,
                                                                        // and then MainActivity opens and the host finishes.
                                                                        SharedPreferences.Editor editor = sp.edit();
                                                                        editor.putString("token", response.getData().getToken());
                                                                        editor.putString("userID", response.getData().getId());
                                                                        editor.commit();
                                                                        HttpMessgeUtil.getInstance().setToken(response.getData().getToken());
                                                                        ((MyApplication) getActivity().getApplicationContext()).setUserInfoBean(response.getData());
                                                                        startActivity(new Intent(getActivity(), MainActivity.class));
                                                                        getActivity().finish();
                                                                    }
                                                                }
                                                            }
                                                        });
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            ProgressHudModel.newInstance().diss();
                                            showToast(response.getMsg());
                                        }
                                    }
                                });
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case R.id.priviceTv:{
                startActivity(new Intent(getActivity(), PriviceActivity.class));
                break;
            }
        }
    }

    /**
     * Built at field initialisation with the constructing thread's Looper, so verificationTv is
     * changed there rather than on the Timer thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: from 60, the first tick shows "59s", and the 60th reaches 0, which cancels
            // the timer and re-enables the button; a failure that set time to 0 ends it on the
            // next tick at -1.
            if (msg.what == 100){
                time--;
                if(time<=0){
                    timer.cancel();
                    verificationTv.setEnabled(true);
                    verificationTv.setText("再次获取");
                }else {
                    verificationTv.setText(time+"s");
                }
            }
        }
    };

    private void startTimer(){
        try {
            //获取验证码
            HttpMessgeUtil.getInstance().getVerificationCode(userEt.getText().toString(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    showToast("验证码发送失败");
                    time = 0;
                }

                @Override
                public void onResponse(BaseApi response, int id) {
                    if (!response.isSuccess()) {
                        showToast(response.getMsg());
                        time = 0;
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Disabled before the countdown so a second tap cannot start another Timer. A failed code
        // request sets time to 0, so the next tick ends the countdown.
        verificationTv.setEnabled(false);
        time = 60;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(100);
            }
        };
        timer = new Timer();
        // The first message is posted after 1000 ms and then every 1000 ms until the handler
        // cancels this timer.
        timer.schedule(task,1000,1000);
    }
}
