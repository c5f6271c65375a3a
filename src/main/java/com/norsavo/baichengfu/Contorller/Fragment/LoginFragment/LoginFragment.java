/*
 * Runs the login screen, which switches between verification-code login and password login and
 * also starts Tencent and WX third-party logins. onResume binds the views and click handlers once
 * per view lifetime, and onClick then sends each tap to one of four actions: the mode toggle, the
 * code request with its countdown, the account login request, or a third-party login. The text of
 * changModelTv also serves as the current mode, and several branches compare against it, so those
 * strings must stay in step. After a successful login, an account with no address goes to
 * InitInfomationActivity; any other account goes through setData and opens MainActivity.
 */
package com.norsavo.baichengfu.Contorller.Fragment.LoginFragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.UserInfoBean;
import com.norsavo.baichengfu.Bean.UserInfoModel;
import com.norsavo.baichengfu.Contorller.BindUserActivity;
import com.norsavo.baichengfu.Contorller.ForgetPswActivity;
import com.norsavo.baichengfu.Contorller.Fragment.BaseFragment;
import com.norsavo.baichengfu.Contorller.InitInfomationActivity;
import com.norsavo.baichengfu.Contorller.LoginAndRegisterActivity;
import com.norsavo.baichengfu.Contorller.MainActivity;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText userEt,passwordEt;
    private TextView  buttonTv,loginTv,changModelTv;

    private Timer timer;
    private int time;

    /**
     * Makes view lookup and listener binding run once per view, and onDestroyView resets it so a
     * recreated view gets bound again.
     */
    private boolean isFirstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void afterOnCreated(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding is done at resume, when getView() already returns the inflated layout that
        // initView and initEvent search.
        if(isFirstLoad){
            initView();
            initEvent();
            isFirstLoad = false;
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this reset, the next onResume would skip binding and the fields would still
        // point at widgets of the destroyed view.
        isFirstLoad = true;
    }

    private void initView() {
        userEt = getView().findViewById(R.id.userEt);
        passwordEt = getView().findViewById(R.id.passwordEt);
        buttonTv = getView().findViewById(R.id.buttonTv);
        loginTv = getView().findViewById(R.id.loginTv);
        changModelTv = getView().findViewById(R.id.changModelTv);
    }

    private void initEvent(){
        changModelTv.setOnClickListener(this);
        buttonTv.setOnClickListener(this);
        loginTv.setOnClickListener(this);
        getView().findViewById(R.id.wxLogIv).setOnClickListener(this);
        getView().findViewById(R.id.QQLogIv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.changModelTv:{
                // The label names the mode to switch to, so this text means the screen is in code
                // mode now; the tap moves to password mode with a masked text field, and buttonTv
                // becomes the forgot-password link.
                if(changModelTv.getText().toString().equals("使用密码登录")){
                    userEt.setHint("请输入您的账号");
                    passwordEt.setHint("请输入密码");
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    buttonTv.setText("忘记密码");
                    changModelTv.setText("使用验证码登录");
                }else {
                    // Back to code mode: the second field takes numbers for the code, and buttonTv
                    // requests a code again.
                    userEt.setHint("请输入手机号");
                    passwordEt.setHint("请输入验证码");
                    passwordEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    buttonTv.setText("获取验证码");
                    changModelTv.setText("使用密码登录");
                }
                break;
            }
            case R.id.buttonTv:{
                // In code mode buttonTv requests a code only when the phone field is non-empty; in
                // password mode it opens ForgetPswActivity instead.
                if(changModelTv.getText().toString().equals("使用密码登录")){
                    //获取验证码
                    if(userEt.getText().toString().equals("")) showToast("请先输入手机号");
                    else {
                        startTimer();
                    }

                } else startActivity(new Intent(getActivity(), ForgetPswActivity.class));
                break;
            }
            case R.id.loginTv:{
                try {
                    // The HUD carries a 5000 ms timeout message, and each branch of onResponse
                    // below dismisses it with diss().
                    ProgressHudModel.newInstance().show(getActivity(),"请稍等...","网络请求超时，请检查手机网络情况！",5000);
                    String type ;
                    // The login type comes from the same label: "10" while in code mode, "20" in
                    // password mode, and the text of passwordEt is sent either way.
                    if(changModelTv.getText().toString().equals("使用密码登录")) type = "10";
                    else type = "20";
                    HttpMessgeUtil.getInstance().login(passwordEt.getText().toString(), passwordEt.getText().toString(),
                            userEt.getText().toString(),
                            type, new GenericsCallback<UserInfoBean>(new JsonGenericsSerializator()) {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(UserInfoBean response, int id) {
                                    if(response.isSuccess()){
                                        // A null address id sends the user to
                                        // InitInfomationActivity with id and token as extras and
                                        // finishes the host, so nothing is written to preferences
                                        // on this path.
                                        if(response.getData().getAddressId() == null){
                                            ProgressHudModel.newInstance().diss();
                                            Intent intent = new Intent(getActivity(), InitInfomationActivity.class);
                                            intent.putExtra("id", response.getData().getId());
                                            intent.putExtra("token", response.getData().getToken());
                                            startActivity(intent);
                                            getActivity().finish();
                                        }else {
                                            //极光推送绑定别名
                                            JPushInterface.setAlias(getActivity(), 0, response.getData().getId());
                                            // The push alias is set to the user id just before
                                            // setData stores the session; this branch does not
                                            // finish the host activity after MainActivity opens.
                                            setData(response.getData());
                                        }
                                    }else {
                                        ProgressHudModel.newInstance().diss();
                                        showToast(response.getMsg());
                                    }
                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.QQLogIv:{
                qqLogin();
                break;
            }
            case R.id.wxLogIv:{
                wxLogin();
                break;
            }
        }
    }

    //保存用户信息并且跳转
    private void setData(UserInfoModel data) {
        // Dismisses the HUD, commits the token and user id synchronously under MyApplication.FILE,
        // and gives the token to HttpMessgeUtil and the model to the application object, all
        // before MainActivity starts.
        ProgressHudModel.newInstance().diss();
        SharedPreferences sp = getActivity().getSharedPreferences(MyApplication.FILE,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("token",data.getToken());
        editor.putString("userID",data.getId());
        editor.commit();
        HttpMessgeUtil.getInstance().setToken(data.getToken());
        ((MyApplication) getActivity().getApplicationContext()).setUserInfoBean(data);
        startActivity(new Intent(getActivity(), MainActivity.class));
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * ticks posted from the Timer thread update buttonTv there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message 100 is one second of countdown. Example: time starts at 60, the first
            // tick shows "59s", and the 60th tick brings it to 0, which cancels the timer and
            // re-enables the button. If a failed request set time to 0, the next tick gives -1 and
            // also ends the countdown.
            if (msg.what == 100){
                time--;
                if(time<=0){
                    timer.cancel();
                    buttonTv.setEnabled(true);
                    buttonTv.setText("再次获取");
                }else {
                    buttonTv.setText(time+"s");
                }
            }

        }
    };


    private void qqLogin(){
        // The cast requires the host to be LoginAndRegisterActivity, which supplies the Tencent
        // instance; without an installed client only a toast is shown.
        if(!((LoginAndRegisterActivity)getActivity()).getmTencent().isQQInstalled(getActivity())){
            showToast("您的手机没安装QQ");
            return;
        }
        ((LoginAndRegisterActivity)getActivity()).getmTencent().login(this,"get_simple_userinfo", listener);
    }

    private void wxLogin(){
        // This method only sends the request with its fixed scope and state, and no callback in
        // this fragment receives the answer.
        if(!MyApplication.mWXapi.isWXAppInstalled()){
            showToast("您的手机没安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "skit_wx_login";
        MyApplication.mWXapi.sendReq(req);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands activity results to the Tencent SDK, which delivers the login outcome to listener.
        Tencent.onActivityResultData(requestCode,resultCode,data,listener);
    }

    private void startTimer(){
        try {
            //获取验证码
            HttpMessgeUtil.getInstance().getVerificationCode(userEt.getText().toString(),
                    new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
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
        // The button is disabled before the countdown begins, so repeated taps cannot start a
        // second Timer. A failed code request sets time to 0, so the next tick ends the countdown.
        buttonTv.setEnabled(false);
        time = 60;
        // The task only posts message 100, so all countdown state is changed on the handler's
        // thread rather than on the Timer thread.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(100);
            }
        };
        timer = new Timer();
        // First tick after 1000 ms, then one every 1000 ms until the handler cancels the timer.
        timer.schedule(task,1000,1000);
    }

    private IUiListener listener = new IUiListener() {

        @Override
        public void onComplete(Object o) {   //操作成功返回的值
            Log.d("SZIP******","sueccess");
            try {
                // The openid from the SDK response is wrapped as {"data":{"qq":openid}} and sent
                // to loginForTencent.
                String openid = new JSONObject(o.toString()).getString("openid");
                JSONObject object = new JSONObject();
                JSONObject object2 = new JSONObject();
                object.put("qq",openid);
                object2.put("data",object);
                HttpMessgeUtil.getInstance().loginForTencent(object2.toString(), new GenericsCallback<UserInfoBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("登录失败");
                    }

                    @Override
                    public void onResponse(UserInfoBean response, int id) {
                        if(response.isSuccess()){
                            if(response.getData().getAddressId() == null){
                                ProgressHudModel.newInstance().diss();
                                Intent intent = new Intent(getActivity(), InitInfomationActivity.class);
                                intent.putExtra("id", response.getData().getId());
                                intent.putExtra("token", response.getData().getToken());
                                startActivity(intent);
                                getActivity().finish();
                            }else {
                                //极光推送绑定别名
                                JPushInterface.setAlias(getActivity(), 0, response.getData().getId());
                                setData(response.getData());
                                // Unlike password login, this path also finishes the host after
                                // MainActivity opens.
                                getActivity().finish();
                            }
                        }else {
                            //未注册跳转用户绑定页
                            Intent intent = new Intent(getActivity(), BindUserActivity.class);
                            intent.putExtra("isQQ",true);
                            intent.putExtra("openId",openid);
                            startActivity(intent);

                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onError(UiError uiError) { //操作失败返回错误，错误码和错误描述
            // Errors and cancel are only logged; qqLogin shows no HUD, so there is nothing to
            // dismiss here.
            Log.d("SZIP******","error ="+uiError.errorMessage);
        }

        @Override
        public void onCancel() {  //操作取消
            Log.d("SZIP******","cancel");
        }
    };
}
