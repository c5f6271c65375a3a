/*
 * Links a third-party login, whose openId and isQQ flag arrive in the launching Intent, to a
 * phone-number account. The verification button requests a code and starts a 60-tick countdown,
 * with Timer ticks handed to a main-thread Handler that updates the button. Confirm validates the
 * three fields, shows a progress HUD and posts the binding request. A response carrying a token
 * goes straight to setData; without one the code logs in with the typed credentials and then
 * either opens InitInfomationActivity when the user has no address id, or sets the push alias and
 * calls setData, which stores the session and restarts the task at MainActivity.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.UserInfoBean;
import com.norsavo.baichengfu.Bean.UserInfoModel;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BindUserActivity extends BaseActivity implements View.OnClickListener {

    private EditText userEt, passwordEt, verificationEt;
    private TextView verificationTv, confirmTv;
    /**
     * Seconds left on the countdown; written by startTimer and decremented only on the Handler's
     * thread.
     */
    private int time;
    private Timer timer;
    /**
     * isQQ picks which JSON key carries openid when binding: "qq" if true, "wechatNumber"
     * otherwise.
     */
    private boolean isQQ = false;
    private String openid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_bind_user);
        StatusBarCompat.translucentStatusBar(this, true);
        // Both extras are read once here; a missing openId leaves openid null, and a null is what
        // goes into the request body.
        isQQ = getIntent().getBooleanExtra("isQQ", false);
        openid = getIntent().getStringExtra("openId");
        initView();
        initEvent();
    }

    private void initEvent(){
        findViewById(R.id.backIv).setOnClickListener(this);
        verificationTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
    }

    private void initView(){
        userEt = findViewById(R.id.userEt);
        passwordEt = findViewById(R.id.passwordEt);
        verificationEt = findViewById(R.id.verificationEt);
        verificationTv = findViewById(R.id.verificationTv);
        confirmTv = findViewById(R.id.confirmTv);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backIv:
                finish();
                break;
            case R.id.verificationTv:
                // Only checks that the phone field is not literally empty; its format is not
                // validated before requesting a code.
                if (userEt.getText().toString().equals("")){
                    showToast("请先输入手机号");
                }else startTimer();
                break;
            case R.id.confirmTv:
                // These checks compare untrimmed text, so input of only spaces passes and is sent
                // as an empty string once trimmed below.
                if (userEt.getText().toString().equals("")){
                    showToast("请先输入手机号");
                }else if (passwordEt.getText().toString().equals("")){
                    showToast("请输入密码");
                }else if (verificationEt.getText().toString().equals("")){
                    showToast("请输入验证码");
                }else {
                    try {
                        // Only the success branches below call diss(); onError and non-success
                        // responses make no call here to close the HUD.
                        ProgressHudModel.newInstance().show(BindUserActivity.this, "请稍等...", "网络请求超时，请检查手机网络情况！", 5000);
                        JSONObject root = new JSONObject();
                        JSONObject data = new JSONObject();
                        // Request body shape: {"data": {"qq" or "wechatNumber": openid,
                        // "checkCode", "userName", "userPassword"}}.
                        if (isQQ){
                            data.put("qq", openid);
                        }else data.put("wechatNumber", openid);
                        data.put("checkCode", verificationEt.getText().toString().trim());
                        data.put("userName", userEt.getText().toString().trim());
                        data.put("userPassword", passwordEt.getText().toString().trim());
                        root.put("data", data);
                        // The callbacks run asynchronously, so the fields are read again inside
                        // them rather than captured at click time.
                        HttpMessgeUtil.getInstance().registerForTencent(root.toString(), new GenericsCallback<UserInfoBean>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(UserInfoBean response, int id) {
                                if (response.isSuccess()){
                                    // A token in the bind response means a usable session already
                                    // exists; otherwise a separate login is needed to get one.
                                    if (response.getData().getToken() != null){
                                        setData(response.getData());
                                    }else try {
                                        // Nested login reusing the text still in the fields; its
                                        // JSONException is caught separately because it is raised
                                        // inside the outer callback.
                                        HttpMessgeUtil.getInstance().login(passwordEt.getText().toString(), passwordEt.getText().toString(),
                                                userEt.getText().toString(), "20", new GenericsCallback<UserInfoBean>(new JsonGenericsSerializator()) {
                                                    @Override
                                                    public void onError(Call call, Exception e, int id) {

                                                    }

                                                    @Override
                                                    public void onResponse(UserInfoBean response, int id) {
                                                        if (response.isSuccess()){
                                                            // A null address id sends the user to
                                                            // InitInfomationActivity with id and token as
                                                            // extras, and setData is skipped, so nothing is
                                                            // saved to preferences on this path.
                                                            if (response.getData().getAddressId() == null){
                                                                ProgressHudModel.newInstance().diss();
                                                                Intent intent = new Intent(BindUserActivity.this, InitInfomationActivity.class);
                                                                intent.putExtra("id", response.getData().getId());
                                                                intent.putExtra("token", response.getData().getToken());
                                                                startActivity(intent);
                                                                finish();
                                                            }else {
                                                                // The alias is the user id, so push messages can
                                                                // target this account; it is set before setData
                                                                // starts MainActivity.
                                                                JPushInterface.setAlias(BindUserActivity.this, 0, response.getData().getId());
                                                                setData(response.getData());
                                                            }
                                                        }
                                                    }
                                                });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void setData(UserInfoModel bean){
        // Closes the HUD opened on confirm before leaving this screen.
        ProgressHudModel.newInstance().diss();
        SharedPreferences sharedPreferences = getSharedPreferences(MyApplication.FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("token", bean.getToken());
        editor.putString("userID", bean.getId());
        // commit writes synchronously, so the token and userID are stored before MainActivity
        // starts and reads them.
        editor.commit();
        // The token is also set on the shared HTTP helper and the user model on the Application,
        // so later requests and screens see the new session without reading preferences.
        HttpMessgeUtil.getInstance().setToken(bean.getToken());
        ((MyApplication)getApplicationContext()).setUserInfoBean(bean);
        // NEW_TASK with CLEAR_TASK drops this and any earlier login screens, so Back from
        // MainActivity does not return here.
        startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Fires the code request without waiting for its result, then starts the countdown even if
     * building the request threw JSONException.
     */
    private void startTimer() {
        try {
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
        // The button stays disabled until the countdown ends, so a second timer cannot be started
        // by clicking again.
        verificationTv.setEnabled(false);
        time = 60;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(100);
            }
        };
        timer = new Timer();
        // First tick after 1000 and then every 1000 (Timer units are milliseconds); the Timer
        // thread only posts message 100, since views may be touched only on the main thread.
        timer.schedule(task,1000,1000);
    }

    /**
     * Created while the activity is built, so it binds to the main thread's Looper and
     * handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 100 counts as a tick, the value the TimerTask sends.
            if (msg.what == 100){
                time--;
                // Starting at 60, the first tick shows "59s" and the 59th shows "1s"; the 60th
                // reaches 0, cancels the timer and re-enables the button with a retry label.
                if (time <= 0){
                    timer.cancel();
                    verificationTv.setEnabled(true);
                    verificationTv.setText("再次获取");
                }else verificationTv.setText(time+"s");
            }
        }
    };
}
