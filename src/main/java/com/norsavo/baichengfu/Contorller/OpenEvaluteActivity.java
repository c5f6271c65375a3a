/*
 * Shows one review and its paged replies, and posts the user's own replies to it. onCreate fetches
 * the review header through loadEvalute and, independently, page 1 of the replies through pager,
 * whose request asks for rows whose cParentId is this review's id. The reply list evaluteModels is
 * shared by the adapter and pager, and send writes a new reply straight into it. Sending is
 * refused until the header has arrived, because a reply needs the review's product id.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norsavo.baichengfu.Adapter.AnswerAdapter;
import com.norsavo.baichengfu.Bean.EvaluteModel;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.EvaluteBean;
import com.norsavo.baichengfu.Bean.HttpBean.EvaluteListBean;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.norsavo.baichengfu.View.CircularImageView;
import com.norsavo.baichengfu.View.PullToRefreshLayout;
import com.norsavo.baichengfu.View.PullableListView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One buyer's review from the buyers' show with all its replies, 10 per page; the user replies to
 * it. Started by PrototypeDiscussActivity with "evaluteId"; on leaving, result 100 carries
 * "reply": the JSON array of the latest two replies, as a review row holds them.
 */
public class OpenEvaluteActivity extends BaseActivity {
    private MyApplication app;
    private String evaluteId;
    private EvaluteModel evaluteModel;
    /**
     * Held newest first; the adapter and pager both work on this list.
     */
    private ArrayList<EvaluteModel> evaluteModels = new ArrayList<>();
    private AnswerAdapter answerAdapter;
    private PullableListView dataListView;
    private PageRefreshListener<EvaluteModel> pager;
    private EditText commendEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        StatusBarCompat.translucentStatusBar(this, true);
        setContentView(R.layout.activity_open_evalute);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        app = (MyApplication) getApplicationContext();
        evaluteId = getIntent().getStringExtra("evaluteId");
        initView();
        initEvent();
        loadEvalute();
        // Runs alongside loadEvalute; neither request waits for the other.
        pager.load();
    }

    private void initView() {
        commendEt = findViewById(R.id.commentEt);
        dataListView = (PullableListView) findViewById(R.id.dataListView);
        answerAdapter = new AnswerAdapter(evaluteModels, this);
        dataListView.setAdapter(answerAdapter);
        pager = new PageRefreshListener<EvaluteModel>(this, evaluteModels, answerAdapter, (PullToRefreshLayout) findViewById(R.id.refresh_view)) {
            @Override
            void request() throws JSONException {
                HttpMessgeUtil.getInstance().getEvaluteList(body(new JSONObject().put("cParentId", evaluteId)), callback);
            }
        };
    }

    private void loadEvalute() {
        // The HUD closes itself after 5000 ms and shows the timeout text, which is the only way it
        // closes when onError fires.
        ProgressHudModel.newInstance().show(this, "请稍等...", "网络请求超时，请检查手机网络", 5000);
        try {
            HttpMessgeUtil.getInstance().loadEvalute(evaluteId, new GenericsCallback<EvaluteBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(EvaluteBean response, int id) {
                    // Closed before the success check, so a refused request also removes the HUD.
                    ProgressHudModel.newInstance().diss();
                    if (response.isSuccess()) {
                        evaluteModel = response.getData();
                        ((TextView) findViewById(R.id.userNameTv)).setText(evaluteModel.getCommentName());
                        ((TextView) findViewById(R.id.timeTv)).setText(evaluteModel.getCreateDate());
                        ((TextView) findViewById(R.id.commentTv)).setText(evaluteModel.getCommentContent());
                        // Without a head URL the avatar view keeps whatever the layout gives it.
                        if (evaluteModel.getCommentHead() != null)
                            Glide.with(OpenEvaluteActivity.this).load(evaluteModel.getCommentHead()).into((CircularImageView) findViewById(R.id.userAvargeIv));
                        commendEt.setHint("回复 " + evaluteModel.getCommentName());
                    } else {
                        showToast(response.getMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        findViewById(R.id.backIv).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.sendTv).setOnClickListener(v -> {
            // evaluteModel stays null until loadEvalute succeeds, and send reads its product id,
            // so taps before then are ignored.
            if (evaluteModel == null) {
                return;
            }
            // Only a completely empty field is refused; text of just spaces is sent.
            if (commendEt.getText().toString().equals("")) {
                showToast("内容不能为空");
            } else {
                send();
            }
        });
    }

    private void send() {
        final String content = commendEt.getText().toString();
        try {
            // The reply carries this review's id as parent and the review's product id, plus the
            // current user's id, nickname and head URL.
            HttpMessgeUtil.getInstance().createEvaluate(app.getUserInfoBean().getId(), null, app.getUserInfoBean().getNickName(), app.getUserInfoBean().getHeadUrl(), 0, evaluteId, evaluteModel.getProductId(), null, content, new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(BaseApi response, int id) {
                    if (response.isSuccess()) {
                        // Keeps pager.total equal to the row count. For example, with total 3 and
                        // 3 rows, a sent reply makes 4 rows; left at 3, load-more would see 3 != 4
                        // and request page 2 again instead of reporting no more data.
                        pager.total++;
                        // Inserted locally at index 0, with no reload, to keep the list newest
                        // first.
                        evaluteModels.add(0, new EvaluteModel(app.getUserInfoBean().getNickName(), app.getUserInfoBean().getHeadUrl(), content));
                        answerAdapter.notifyDataSetChanged();
                        commendEt.setText("");
                    } else {
                        // Every unsuccessful answer shows this same message, whatever the server's
                        // msg.
                        showToast("商品已下架，无法评价");
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // With no replies no result is set, so the caller's row keeps its old replies.
        if (evaluteModels.size() != 0) {
            Intent data = new Intent();
            // the list is newest first; the row shows the newest two oldest first
            List<EvaluteModel> newest = new ArrayList<>(evaluteModels.subList(0, Math.min(2, evaluteModels.size())));
            // The copy matters: subList is a view, and reversing it in place would reorder the
            // shown list. For example, [e,d,c] gives [d,e].
            Collections.reverse(newest);
            data.putExtra("reply", new Gson().toJson(newest));
            setResult(100, data);
        }
        super.onBackPressed();
    }

    /**
     * Shared by every page request through pager.request; failed or unsuccessful responses leave
     * the list as it is.
     */
    private GenericsCallback<EvaluteListBean> callback = new GenericsCallback<EvaluteListBean>(new JsonGenericsSerializator()) {
        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(EvaluteListBean response, int id) {
            if (response.isSuccess()) {
                pager.loaded(response.getTotal(), response.getData());
            }
        }
    };
}
