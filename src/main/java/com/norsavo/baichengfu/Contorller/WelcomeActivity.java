/*
 * Splash screen that shows the app version and asks for consent to the privacy terms on first
 * launch. It then counts down three seconds on a background thread and opens the main screen when
 * a saved token exists, or the login screen otherwise. Consent is stored under "isFirst" in the
 * private preferences file, so the dialog shows once; declining finishes the screen before any
 * countdown starts.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.norsavo.baichengfu.View.dialog.MyAlerDialog;

public class WelcomeActivity extends BaseActivity implements Runnable{

    /**
     * Seconds left on the countdown; run lowers it by one per second until it reaches zero.
     */
    private int time = 3;

    private MyApplication app;

    private Thread thread;

    private String token;

    private SharedPreferences sharedPreferences;

    private TextView versionTv;

    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_welcome);
        StatusBarCompat.translucentStatusBar(this, true);
        app = (MyApplication) getApplicationContext();
        sharedPreferences = getSharedPreferences(MyApplication.FILE, MODE_PRIVATE);
        versionTv = findViewById(R.id.versionTv);
        try {
            // The version name is read for a fixed package name; if that lookup fails the label
            // keeps its layout text.
            String versionName = getPackageManager().getPackageInfo("com.norsavo.baichengfu", 0).versionName;
            versionTv.setText("v"+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        isFirst = sharedPreferences.getBoolean("isFirst", true);
        if (isFirst){
            MyAlerDialog.getSingle().showAlerDialogWithPrivice("用户协议与隐私条款", "在您使用我们的产品之前，请先认真阅读并充分理解相关用户隐私协议。\n当您点击确定即表示你已经同意该协议的条款。\n用户隐私政策主要包括以下内容给：\n1.个人资料（头像、昵称、手机号码等）的收集，保存和分享。\n2.设备权限（位置、相机、电话等）的使用", null, null, false, new MyAlerDialog.AlerDialogOnclickListener() {
                @Override
                public void onDialogTouch(boolean isConfirm) {
                    if (isConfirm){
                        // commit writes the flag synchronously, so it is stored before initData
                        // starts the countdown.
                        sharedPreferences.edit().putBoolean("isFirst", false).commit();
                        initData();
                    }else {
                        finish();
                    }
                }
            }, this);
        }else {
            initData();
        }
    }

    void initData(){
        token = sharedPreferences.getString("token", null);
        // A saved token means an earlier login. It is handed to the HTTP helper before the
        // profile load below is issued; home loads the follows and favourites.
        if (token != null){
            HttpMessgeUtil.getInstance().setToken(token);
            // The user id comes from the application's stored user info, read before any login on
            // this screen.
            app.getUserInfo(app.getUserInfoBean().getId());
        }
        thread = new Thread(this);
        thread.start();
    }

    @Override
    protected void onDestroy() {
        // A splash that is left routes nowhere: the countdown stops in its sleep.
        if (thread != null)
            thread.interrupt();
        super.onDestroy();
    }

    @Override
    public void run() {
        try {
            // Starting from 3, the loop sleeps three times, about three seconds in all.
            while (time != 0) {
                Thread.sleep(1000);
                time--;
            }
            // The token read in initData picks the target: the main screen if one was saved, the
            // login screen otherwise; finish takes the splash off the back stack either way.
            if (token != null) {
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, LoginAndRegisterActivity.class);
                startActivity(intent);
                finish();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
