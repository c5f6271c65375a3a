/*
 * Shows one installer's profile, fetched by the intent extra id, and lets the user follow or
 * unfollow that installer. Views are looked up and listeners attached only after a successful
 * load, initView then initEvent, so no click reaches a field that is still null; an error or an
 * unsuccessful reply shows a toast and closes the screen. Follow state lives in the application's
 * master list, shared with other screens: the button starts unfollowed unless the list holds
 * masterId, and each successful follow or unfollow restyles the button and adds or removes
 * masterId there.
 */
package com.norsavo.baichengfu.Contorller;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.donkingliang.labels.LabelsView;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.MasterBean;
import com.norsavo.baichengfu.Bean.MasterModel;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.Arrays;

import okhttp3.Call;

import org.json.JSONException;

/*
安装师傅信息
 */
public class MasterActivity extends BaseActivity implements View.OnClickListener {
    private TextView collectTv;//关注
    private TextView openTv;//全文
    private TextView masterNameTv;//名字
    private TextView selfIntroductionTv;//个人简介
    private TextView typeTv;//类型
    private TextView costTv;//价格
    private ImageView bgIv;
    private LabelsView styleLabels;
    private ImageView verificationIv;

    private WebView remarkWeb;

    private MyApplication app;
    /**
     * Filled from the response in onResponse and null until then; initView and the follow requests
     * read it.
     */
    private MasterModel masterModel;
    /**
     * Id from the intent, used for the load request and as the key in the application's master
     * list.
     */
    private String masterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_install);
        StatusBarCompat.translucentStatusBar(this,true);

        app = (MyApplication) getApplicationContext();
        masterId = getIntent().getStringExtra("id");

        initData();
    }

    private void initData(){
        try {
            HttpMessgeUtil.getInstance().loadMaster(masterId, new GenericsCallback<MasterBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    showToast("加载失败");
                    finish();
                }

                @Override
                public void onResponse(MasterBean response, int id) {
                    // A screen left before the answer has no views to fill.
                    if (isDestroyed()) return;
                    if(response.isSuccess()){
                        masterModel = response.getData();
                        initView();
                        initEvent();
                    }else{
                        showToast(response.getMsg());
                        finish();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after initView, because it registers listeners on collectTv and openTv, which
     * initView assigns.
     */
    private void initEvent(){
        collectTv.setOnClickListener(this);
        openTv.setOnClickListener(this);
        findViewById(R.id.backIv).setOnClickListener(this);
    }

    private void initView(){
        collectTv = (TextView) findViewById(R.id.collectTv);
        openTv = (TextView) findViewById(R.id.openTv);
        masterNameTv = (TextView) findViewById(R.id.masterNameTv);
        selfIntroductionTv = (TextView) findViewById(R.id.selfIntroductionTv);
        typeTv = (TextView) findViewById(R.id.typeTv);
        costTv = (TextView) findViewById(R.id.costTv);
        bgIv = (ImageView) findViewById(R.id.bgIv);
        styleLabels = (LabelsView) findViewById(R.id.materialLabels);
        verificationIv = (ImageView) findViewById(R.id.verificationIv);

        // Style is one string with semicolons between entries, so a;b yields the two labels a and
        // b.
        styleLabels.setLabels(Arrays.asList(masterModel.getStyle().split(";")));
        Glide.with(this).load("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1588672371511&di=fcac46cbdc9edaeec8b82370a47f8d3f&imgtype=0&src=http%3A%2F%2Fa3.att.hudong.com%2F14%2F75%2F01300000164186121366756803686.jpg").into(bgIv);
        if(masterModel.getCertificateUrl() != null){
            Glide.with(this).load(masterModel.getCertificateUrl()).into(verificationIv);
        }
        masterNameTv.setText(masterModel.getNickName());
        selfIntroductionTv.setText(masterModel.getIntroduction());
        // Type 10 shows the personal-install text; any other value shows the company text.
        typeTv.setText(masterModel.getType() == 10?"个人安装":"公司安装");
        // Price is shown per square metre after a yuan sign, e.g. 35 becomes ¥35/㎡.
        costTv.setText("¥"+masterModel.getPricePer()+"/㎡");
        // Only the followed case is restyled here; onClick later compares the button text with 关注
        // to decide which request to send.
        if (app.getMasterList().contains(masterId)) {
            collectTv.setText("取消关注");
            collectTv.setTextColor(getResources().getColor(R.color.gray));
            collectTv.setBackgroundResource(R.drawable.bg_text_stroke_gray);
        }

        remarkWeb = (WebView) findViewById(R.id.remarkWeb);
        WebSettings settings = remarkWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        // Each <img in the remark gets an inline style right after the tag name, so <img src=x>
        // becomes <img style='max-width:100%;height:auto;' src=x> and pictures scale down to the
        // page width.
        remarkWeb.loadDataWithBaseURL("", masterModel.getRemark().replace("<img", "<img style='max-width:100%;height:auto;'"), "text/html", "UTF-8", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.openTv:
                // Switching the height to wrap content shows the whole remark, after which the
                // full-text button is hidden.
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) remarkWeb.getLayoutParams();
                rl.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                remarkWeb.setLayoutParams(rl);

                openTv.setVisibility(View.GONE);
                break;

            case R.id.backIv:
                finish();
                break;

            case R.id.collectTv:
                ProgressHudModel.newInstance().show(MasterActivity.this, "请稍等...", "网络请求超时，请检查手机网络", 5000);
                try{
                    // The button text carries the follow state: 关注 means not followed, so a follow
                    // request is sent; any other text sends an unfollow.
                    if(collectTv.getText().toString().equals("关注")){
                        // The request sends masterModel.getId(), while the shared list below
                        // stores masterId from the intent.
                        HttpMessgeUtil.getInstance().focusMaster(true, app.getUserInfoBean().getId(), masterModel.getId(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(BaseApi response, int id) {
                                if(response.isSuccess()){
                                    ProgressHudModel.newInstance().diss();
                                    collectTv.setText("取消关注");
                                    collectTv.setTextColor(getResources().getColor(R.color.gray));
                                    collectTv.setBackgroundResource(R.drawable.bg_text_stroke_gray);
                                    // Adding masterId to the shared list makes the button start in
                                    // the followed look the next time this screen opens.
                                    app.getMasterList().add(masterId);
                                }
                            }
                        });
                    }else{
                        HttpMessgeUtil.getInstance().focusMaster(false, app.getUserInfoBean().getId(), masterModel.getId(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(BaseApi response, int id) {
                                if(response.isSuccess()){
                                    ProgressHudModel.newInstance().diss();
                                    collectTv.setText("关注");
                                    collectTv.setTextColor(getResources().getColor(R.color.white));
                                    collectTv.setBackgroundResource(R.drawable.bg_text_cornor_red);
                                    // Removing masterId drops the followed look on the next visit.
                                    app.getMasterList().remove(masterId);
                                }
                            }
                        });
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
        }
    }
}
