/*
 * Shows one category of notices for the current user in a paged pull-to-refresh list; the category
 * comes from the intent's type extra, default 10. initData sends the user id, type and page, and
 * the shared callback appends each page and records total, which load-more compares with the row
 * count. Tapping a notice reports it through updateNotify and swaps in the server's returned copy.
 * Type 30 also shows the notice's content in a dialog, and type 40 opens OpenCommendActivity with
 * the related id.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norsavo.baichengfu.Adapter.NotifyAdapter;
import com.norsavo.baichengfu.Bean.HttpBean.NotifyBean;
import com.norsavo.baichengfu.Bean.HttpBean.NotifyListBean;
import com.norsavo.baichengfu.Bean.NotifyModel;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.View.PullToRefreshLayout;
import com.norsavo.baichengfu.View.PullableListView;
import com.norsavo.baichengfu.View.dialog.MyAlerDialog;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyListActivity extends BaseActivity {
    private MyApplication app;
    private NotifyAdapter notifyAdapter;
    private PullableListView notifyListView;
    private PullToRefreshLayout pullToRefreshLayout;
    private int limit = 10, page = 1, total = 0;
    private ArrayList<NotifyModel> notifyModels = new ArrayList<>();
    private int type;//10广告 20活动 30系统 40评论

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().hide();
        setContentView(R.layout.activity_notify_list);
        // type must be read before initView, which picks the title from it, and before initData,
        // which sends it.
        type = getIntent().getIntExtra("type", 10);
        // The application object must be MyApplication; initData reads the user from it.
        app = (MyApplication) getApplicationContext();
        initView();
        initEvent();
        initData();
    }

    private void initData() {

        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject params = new JSONObject();
            // The user info must already be set, since its id is read on every page request.
            jsonObject.put("appuserId", app.getUserInfoBean().getId());
            jsonObject.put("type", type);
            params.put("data", jsonObject);
            params.put("limit", limit);
            params.put("page", page);
            // Every page goes to the same callback, which appends rows, so page 1 needs an empty
            // notifyModels.
            HttpMessgeUtil.getInstance().getNotifyList(params.toString(), callback);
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


        //刷新监听
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Rows are cleared and shown empty before page 1 is asked for again. The header
                // closes after one second, whatever the request does.
                notifyModels.clear();
                notifyAdapter.setDatas(notifyModels);
                page = 1;
                initData();
                // 下拉刷新操作
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                if (total == notifyModels.size()) {
                    showToast("无更多数据");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshLayout.loadmoreFinish(0);
                        }
                    }, 1000);
                } else {
                    // page moves forward first, and the callback steps it back if the request
                    // fails.
                    page++;
                    initData();
                }
            }
        });

        notifyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The async callback below writes the server's copy back where this notice is now;
                // a refresh in between may have emptied or reloaded the list.
                final NotifyModel notifyModel = notifyModels.get(position);
                try {
                    HttpMessgeUtil.getInstance().updateNotify(notifyModel.getId(), new GenericsCallback<NotifyBean>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(NotifyBean response, int id) {
                            // The notice is looked up again instead of reusing position. An index
                            // of -1 means it is no longer in the list, and the response is
                            // ignored.
                            int at = notifyModels.indexOf(notifyModel);
                            if (response.isSuccess() && at >= 0) {
                                notifyModels.set(at, response.getData());
                                notifyAdapter.setDatas(notifyModels);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Type 30 shows the content in a dialog, and type 40 opens the related item with
                // request code 100. Other types only report the tap to the server.
                if (type == 30) {
                    MyAlerDialog.getSingle().showAlerDialogWithNotify("通知", notifyModels.get(position).getContent(), false, NotifyListActivity.this);
                } else if (type == 40) {
                    Intent intent = new Intent(NotifyListActivity.this, OpenCommendActivity.class);

                    intent.putExtra("id", notifyModels.get(position).getRelateId());
                    startActivityForResult(intent, 100);
                }
            }
        });
    }

    private void initView() {

        // Any type other than 10, 20 or 30 gets the fourth title.
        if (type == 10)
            ((TextView) findViewById(R.id.titleTv)).setText("广告消息");
        else if (type == 20)
            ((TextView) findViewById(R.id.titleTv)).setText("活动消息");
        else if (type == 30)
            ((TextView) findViewById(R.id.titleTv)).setText("系统消息");
        else
            ((TextView) findViewById(R.id.titleTv)).setText("评论消息");
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        notifyListView = (PullableListView) findViewById(R.id.notifyListView);
        notifyAdapter = new NotifyAdapter(notifyModels, this);
        notifyListView.setAdapter(notifyAdapter);
    }

    private GenericsCallback<NotifyListBean> callback = new GenericsCallback<NotifyListBean>(new JsonGenericsSerializator()) {
        @Override
        public void onError(Call call, Exception e, int id) {
            // On failure a load-more page is given back. The footer closes with state 1, against 0
            // on success.
            if (page > 1) page--;
            pullToRefreshLayout.loadmoreFinish(1);
        }

        @Override
        public void onResponse(final NotifyListBean response, int id) {
            if (response.isSuccess()) {

                // Only later pages close the footer, because page 1 comes from a refresh whose
                // header closes on its own timer.
                if (page != 1)
                    pullToRefreshLayout.loadmoreFinish(0);

                // The empty view can only be hidden here, once a page brings rows; it is never
                // shown again.
                if (findViewById(R.id.noDataTv).getVisibility() == View.VISIBLE) {
                    if (response.getData().size() != 0) {
                        findViewById(R.id.noDataTv).setVisibility(View.GONE);
                    }


                }
                total = response.getTotal();
                // Rows are appended, so refresh clears notifyModels before it requests page 1.
                notifyModels.addAll(response.getData());

                notifyAdapter.setDatas(notifyModels);

            }


        }
    };
}
