/*
 * Lists top-level product reviews page by page and lets the user reply to one. initData sends a
 * fixed filter, and the shared callback appends each page to list, which the adapter displays. The
 * adapter's comment listener records the chosen row in pos. It then either opens
 * OpenEvaluteActivity with that review's id, whose result replaces the row's reply text in
 * onActivityResult, or reveals the inline editor. Sending from the editor posts a reply for the
 * same row and patches its reply preview locally. Scrolling the list hides the editor again.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsavo.baichengfu.Adapter.PrototypeDiscussAdapter;
import com.norsavo.baichengfu.Bean.EvaluteModel;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.EvaluteListBean;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.View.PullToRefreshLayout;
import com.norsavo.baichengfu.View.PullableListView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrototypeDiscussActivity extends BaseActivity {

    private MyApplication app;

    private PullableListView dataListView;
    private PullToRefreshLayout pullToRefreshLayout;
    private EditText commendEt;
    private PrototypeDiscussAdapter prototypeDiscussAdapter;
    private RelativeLayout editRl;
    private int limit = 10;
    private int page = 1;
    private int total = 0;
    /**
     * Index of the review last chosen in the adapter. Both the inline send and onActivityResult
     * read list at this index, so it must be set before either runs.
     */
    private int pos;

    /**
     * Backing list shared with the adapter. Successful pages are appended, and its size is
     * compared with total to stop paging.
     */
    private ArrayList<EvaluteModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_prototype_discuss);
        app = (MyApplication) getApplicationContext();
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // Every page sends the same filter values (star 5, parent "root", status "10"), and only
        // page changes. The response goes to callback, which appends to list.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();

            jsonObject.put("star",5);
            jsonObject.put("cParentId","root");
            jsonObject.put("status","10");

            jsonObject2.put("data",jsonObject);
            jsonObject2.put("limit",limit);
            jsonObject2.put("page",page);

            HttpMessgeUtil.getInstance().getEvaluteList(jsonObject2.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        findViewById(R.id.backIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The boolean picks between two reply paths for the review at pos. Request code 100 is
        // what onActivityResult checks for.
        prototypeDiscussAdapter.setOnCommedListen((isEvaluate,pos)->{
            if (isEvaluate){
                this.pos = pos;
                Intent intent = new Intent(this, OpenEvaluteActivity.class);
                intent.putExtra("evaluteId",list.get(pos).getId());
                startActivityForResult(intent,100);
            }else {
                this.pos = pos;
                editRl.setVisibility(View.VISIBLE);
                commendEt.setHint("回复 "+ list.get(pos).getCommentName());
                // The field is made focusable in touch mode first so that requestFocus can
                // succeed, and only then is the soft keyboard shown.
                commendEt.setFocusableInTouchMode(true);
                commendEt.requestFocus();
                //获取管理器
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                //弹出输入法
                imm.showSoftInput(commendEt,0);
            }
        });
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                list.clear();
                prototypeDiscussAdapter.setDataList(list);
                page = 1;
                initData();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Paging stops once list holds the server total. For example, with total 15 and 10
                // loaded, page goes from 1 to 2 and another fetch starts.
                if (total == list.size()){
                    showToast("无更多数据");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshLayout.loadmoreFinish(0);
                        }
                    }, 1000);
                }else {
                    page++;
                    initData();
                }
            }
        });
        findViewById(R.id.sendTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected; text that is only spaces is not trimmed
                // and is sent.
                if (commendEt.getText().toString().equals("")){
                    showToast("内容不能为空");
                }else {
                    try {
                        // Posts the editor text as a reply to the review at pos. It is tied to
                        // that review's id and product id and signed with the user's id, nickname
                        // and avatar.
                        HttpMessgeUtil.getInstance().createEvaluate(app.getUserInfoBean().getId(), null, app.getUserInfoBean().getNickName(), app.getUserInfoBean().getHeadUrl(), 0, list.get(pos).getId(), list.get(pos).getProductId(), null, commendEt.getText().toString(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(BaseApi response, int id) {
                                if (response.isSuccess()){
                                    Gson gson = new Gson();
                                    List<EvaluteModel> replayList;
                                    // Patches the local preview instead of refetching. The reply
                                    // field is a JSON array string, or null when there are no
                                    // replies. With fewer than two entries the new reply is
                                    // appended; otherwise it overwrites index 0. For example, []
                                    // becomes [new], [a] becomes [a,new], and [a,b] becomes
                                    // [new,b].
                                    if (list.get(pos).getReply()==null){
                                        replayList = new ArrayList<>();
                                    }else {
                                        replayList = gson.fromJson(list.get(pos).getReply(),new TypeToken<List<EvaluteModel>>(){}.getType());
                                    }
                                    if (replayList.size()<2){
                                        replayList.add(new EvaluteModel(app.getUserInfoBean().getNickName(),commendEt.getText().toString()));
                                    }else {
                                        replayList.set(0,new EvaluteModel(app.getUserInfoBean().getNickName(),commendEt.getText().toString()));
                                    }
                                    try {
                                        // Gson's output is parsed into a JSONArray and turned back
                                        // into a string before being stored on the model.
                                        JSONArray jsonArray = new JSONArray(gson.toJson(replayList));
                                        list.get(pos).setReply(jsonArray.toString());
                                        prototypeDiscussAdapter.setDataList(list);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    commendEt.setHint("你想说点什么吗？");
                                    commendEt.setText("");
                                }else {
                                    // Every unsuccessful response shows the same off-shelf
                                    // message. Both branches restore the hint and clear the text
                                    // so the editor is ready for the next comment.
                                    showToast("商品已下架，无法评价");
                                    commendEt.setHint("你想说点什么吗？");
                                    commendEt.setText("");
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        dataListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change in scroll state, including the start of a drag, hides the inline
                // editor.
                editRl.setVisibility(View.GONE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initView() {
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        commendEt = findViewById(R.id.commentEt);
        editRl = findViewById(R.id.editRl);
        dataListView = findViewById(R.id.dataListView);
        prototypeDiscussAdapter = new PrototypeDiscussAdapter(list,this);
        dataListView.setAdapter(prototypeDiscussAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applied only when request and result codes are both 100. The returned reply string
        // replaces the reply of the row at pos, and the adapter is refreshed.
        if (requestCode == 100 && resultCode == 100){
            String reply = data.getStringExtra("reply");
            list.get(pos).setReply(reply);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                   prototypeDiscussAdapter.setDataList(list);
                }
            });
        }
    }

    private GenericsCallback<EvaluteListBean> callback = new GenericsCallback<EvaluteListBean>(new JsonGenericsSerializator()) {
        @Override
        public void onError(Call call, Exception e, int id) {
            // A failed load-more steps page back so the next attempt retries the same page, and
            // the spinner closes with code 1.
            if (page > 1) page--;
            pullToRefreshLayout.loadmoreFinish(1);
        }

        @Override
        public void onResponse(EvaluteListBean response, int id) {
            if (response.isSuccess()){
                // A successful page closes the load-more spinner with 0, stores total and appends
                // the rows to list.
                pullToRefreshLayout.loadmoreFinish(0);
                total = response.getTotal();
                list.addAll(response.getData());
                prototypeDiscussAdapter.setDataList(list);
            }
        }
    };
}
