/*
 * Shows a designer's profile, a follow/unfollow button and up to six of the designer's case rooms,
 * keyed by the "id" intent extra. initData sends two independent requests: designer details, whose
 * success builds the views and then attaches listeners, and the case list. Either may answer
 * first, so the case callback only updates the adapter after initView has created it, while
 * initView seeds the counter and adapter from whatever prototypeRoomModels holds at that moment.
 * Follow state lives in the application's designer list and is mirrored in the button's label,
 * which onClick reads to choose between following and unfollowing.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Adapter.CaseAdapter;
import com.norsavo.baichengfu.Bean.DesignerModel;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.DesignerBean;
import com.norsavo.baichengfu.Bean.HttpBean.PrototypeRoomListBean;
import com.norsavo.baichengfu.Bean.PrototypeRoomModel;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DesignerActivity extends BaseActivity implements View.OnClickListener {
    private MyApplication app;
    /**
     * Used as the designer lookup key, as the appuserId filter for cases, and as the entry kept in
     * the application's followed-designers list.
     */
    private String designerId;
    private DesignerModel designerModel;
    private TextView designerNameTv, selfIntroductionTv, ideaTv, likeTv, openTv, collectTv;
    private ImageView bgIv;
    private WebView remarkWeb;
    private RecyclerView caseRv;
    private CaseAdapter caseAdapter;
    /**
     * Replaced, not appended to, by the case response; the item-click lambda reads this field, so
     * it indexes the list the adapter was last given.
     */
    private ArrayList<PrototypeRoomModel> prototypeRoomModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_designer);
        StatusBarCompat.translucentStatusBar(this, true);
        app = (MyApplication) getApplicationContext();
        designerId = getIntent().getStringExtra("id");
        initData();
    }

    private void initData() {
        try {
            HttpMessgeUtil.getInstance().loadDesigner(designerId, new GenericsCallback<DesignerBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    showToast("加载失败");
                    finish();
                }

                @Override
                public void onResponse(DesignerBean response, int id) {
                    // A screen left before the answer has no views to fill.
                    if (isDestroyed()) return;
                    // On a non-success answer no views are looked up and no listeners are
                    // attached.
                    if (response.isSuccess()) {
                        designerModel = response.getData();
                        initView();
                        initEvent();
                    }
                }
            });
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("appuserId", designerId);
            json.put("data", data);
            // Only the first six cases are requested; the full list is reached through caseLl,
            // which opens PrototypeRoomListActivity with designerId.
            json.put("limit", 6);
            json.put("page", 1);
            HttpMessgeUtil.getInstance().loadPrototypeList(json.toString(), new GenericsCallback<PrototypeRoomListBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(PrototypeRoomListBean response, int id) {
                    if (response.isSuccess()) {
                        prototypeRoomModels = response.getData();
                        // noneTv stays visible when the designer has no cases.
                        if (prototypeRoomModels.size() != 0)
                            findViewById(R.id.noneTv).setVisibility(View.GONE);
                        // caseAdapter is null until the designer response has run initView; in
                        // that order initView picks the list up itself, so both arrival orders end
                        // with the grid and ideaTv showing the cases.
                        if (caseAdapter != null) {
                            caseAdapter.setmList(prototypeRoomModels);
                            ideaTv.setText("" + prototypeRoomModels.size());
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after initView, which assigns collectTv and openTv.
     */
    private void initEvent() {
        collectTv.setOnClickListener(this);
        openTv.setOnClickListener(this);
        findViewById(R.id.backIv).setOnClickListener(this);
        findViewById(R.id.caseLl).setOnClickListener(this);
    }

    private void initView() {
        collectTv = (TextView) findViewById(R.id.collectTv);
        openTv = (TextView) findViewById(R.id.openTv);
        designerNameTv = (TextView) findViewById(R.id.designerNameTv);
        selfIntroductionTv = (TextView) findViewById(R.id.selfIntroductionTv);
        ideaTv = (TextView) findViewById(R.id.ideaTv);
        likeTv = (TextView) findViewById(R.id.likeTv);
        bgIv = (ImageView) findViewById(R.id.bgIv);
        // The header image is a fixed remote picture, not taken from designerModel.
        Glide.with(this).load("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1588672371511&di=fcac46cbdc9edaeec8b82370a47f8d3f&imgtype=0&src=http%3A%2F%2Fa3.att.hudong.com%2F14%2F75%2F01300000164186121366756803686.jpg").into(bgIv);

        designerNameTv.setText(designerModel.getNickName());
        selfIntroductionTv.setText(designerModel.getIntroduction());
        ideaTv.setText("" + prototypeRoomModels.size());
        likeTv.setText("" + designerModel.getLikecount());
        // The initial button look comes from whether designerId is already in the application's
        // followed list.
        if (app.getDesignerList().contains(designerId)) {
            collectTv.setText("取消关注");
            collectTv.setTextColor(getResources().getColor(R.color.gray));
            collectTv.setBackgroundResource(R.drawable.bg_text_stroke_gray);
        } else {
            collectTv.setText("关注");
            collectTv.setTextColor(getResources().getColor(R.color.white));
            collectTv.setBackgroundResource(R.drawable.bg_text_cornor_red);
        }
        caseAdapter = new CaseAdapter(prototypeRoomModels, this);
        caseAdapter.setOnItemClickListener(i -> {
            Intent intent = new Intent(this, PrototypeRoomActivity.class);
            intent.putExtra("id", prototypeRoomModels.get(i).getId());
            startActivity(intent);
        });
        caseRv = (RecyclerView) findViewById(R.id.caseRv);
        // Two-column staggered grid; nested scrolling is turned off so the grid moves with the
        // surrounding scroll container.
        caseRv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        caseRv.setAdapter(caseAdapter);
        caseRv.setHasFixedSize(true);
        caseRv.setNestedScrollingEnabled(false);

        remarkWeb = (WebView) findViewById(R.id.remarkWeb);
        WebSettings webSettings = remarkWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        // Injects an inline style into every img tag so pictures shrink to the WebView width, e.g.
        // "<img src=..." becomes "<img style='max-width:100%;height:auto;' src=...".
        String data = designerModel.getRemark().replace("<img", "<img style='max-width:100%;height:auto;'");
        remarkWeb.loadDataWithBaseURL("", data,
                "text/html", "UTF-8", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.collectTv:
                // The progress dialog is dismissed in the success branches of the two requests
                // below.
                ProgressHudModel.newInstance().show(this, "请稍等...",
                        "网络请求超时，请检查手机网络", 5000);
                try {
                    // The label is the follow state: the unfollowed label sends
                    // focusDesigner(true, ...), any other label sends false.
                    if (collectTv.getText().toString().equals("关注")) {
                        HttpMessgeUtil.getInstance().focusDesigner(true, app.getUserInfoBean().getId(), designerModel.getId(),
                                new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }

                                    @Override
                                    public void onResponse(BaseApi response, int id) {
                                        if (response.isSuccess()) {
                                            ProgressHudModel.newInstance().diss();
                                            collectTv.setText("取消关注");
                                            collectTv.setTextColor(getResources().getColor(R.color.gray));
                                            collectTv.setBackgroundResource(R.drawable.bg_text_stroke_gray);
                                            // Keeping the application's list in step means
                                            // reopening this screen shows the followed state
                                            // through initView.
                                            app.getDesignerList().add(designerId);
                                        }
                                    }
                                });
                    } else {
                        HttpMessgeUtil.getInstance().focusDesigner(false, app.getUserInfoBean().getId(), designerModel.getId(),
                                new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }

                                    @Override
                                    public void onResponse(BaseApi response, int id) {
                                        if (response.isSuccess()) {
                                            ProgressHudModel.newInstance().diss();
                                            collectTv.setText("关注");
                                            collectTv.setTextColor(getResources().getColor(R.color.white));
                                            collectTv.setBackgroundResource(R.drawable.bg_text_cornor_red);
                                            // Removal by value takes designerId out of the
                                            // followed list, so a later visit shows the follow
                                            // label again.
                                            app.getDesignerList().remove(designerId);
                                        }
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.openTv:
                // Grows the remark WebView from its layout height to its full content, then hides
                // openTv because there is no way back to the shorter height.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) remarkWeb.getLayoutParams();
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                remarkWeb.setLayoutParams(layoutParams);
                openTv.setVisibility(View.GONE);
                break;
            case R.id.caseLl:
                Intent intent = new Intent(this, PrototypeRoomListActivity.class);
                intent.putExtra("designerId", designerId);
                startActivity(intent);
                break;
        }
    }
}
