package com.norsavo.baichengfu.Contorller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.norsavo.baichengfu.Adapter.TopicListAdapter;
import com.norsavo.baichengfu.Bean.HttpBean.TopicListBean;
import com.norsavo.baichengfu.Bean.TopicModel;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.norsavo.baichengfu.View.PullToRefreshLayout;
import com.norsavo.baichengfu.View.PullableListView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All topics, 10 per page, appended on load-more (the "话题" entry and "更多" of the home tab).
 * A tap opens the topic.
 */
public class TopicListActivity extends BaseActivity {
    private TopicListAdapter topicListAdapter;
    private PullableListView topicListView;
    private PullToRefreshLayout pullToRefreshLayout;
    private int limit = 10, page = 1, total = 0;
    private ArrayList<TopicModel> topicModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        StatusBarCompat.translucentStatusBar(this, true);
        setContentView(R.layout.activity_topic_list);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the liked marks, which a visit to a topic may have changed.
        topicListAdapter.setmList(topicModels);
    }

    private void initData() {
        try {
            JSONObject params = new JSONObject();
            params.put("data", new JSONObject());
            params.put("limit", limit);
            params.put("page", page);
            HttpMessgeUtil.getInstance().loadTopicList(params.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                topicModels.clear();
                topicListAdapter.setmList(topicModels);
                page = 1;
                initData();
                new Handler().postDelayed(() -> pullToRefreshLayout.refreshFinish(0), 1000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                if (total == topicModels.size()) {
                    showToast("无更多数据");
                    new Handler().postDelayed(() -> pullToRefreshLayout.loadmoreFinish(0), 1000);
                } else {
                    page++;
                    initData();
                }
            }
        });
        topicListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(TopicListActivity.this, TopicActivity.class);
            intent.putExtra("id", topicModels.get(position).getId());
            startActivity(intent);
        });
    }

    private void initView() {
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        topicListView = (PullableListView) findViewById(R.id.topicListView);
        topicListAdapter = new TopicListAdapter(topicModels, this);
        topicListView.setAdapter(topicListAdapter);
    }

    private GenericsCallback<TopicListBean> callback = new GenericsCallback<TopicListBean>(new JsonGenericsSerializator()) {
        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(TopicListBean response, int id) {
            if (response.isSuccess()) {
                if (page != 1)
                    pullToRefreshLayout.loadmoreFinish(0);
                if (response.getData().size() != 0)
                    findViewById(R.id.noDataTv).setVisibility(View.GONE);
                total = response.getTotal();
                topicModels.addAll(response.getData());
                topicListAdapter.setmList(topicModels);
            }
        }
    };
}
