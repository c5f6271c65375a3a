/*
 * Lists topics page by page through a PageRefreshListener that fills topicModels, the list the
 * adapter shows. onCreate builds the views and click handlers, then loads page 1. Each successful
 * response hides the empty-state text if it has rows and passes the rows and total to the pager.
 * Tapping a row opens TopicActivity for that topic's id.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Intent;
import android.os.Bundle;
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
    /**
     * Owns the page number and total; pull gestures on refresh_view reach it because its
     * constructor registers itself.
     */
    private PageRefreshListener<TopicModel> pager;
    private ArrayList<TopicModel> topicModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        StatusBarCompat.translucentStatusBar(this, true);
        setContentView(R.layout.activity_topic_list);
        initView();
        initEvent();
        // Called after initView because pager is created there.
        pager.load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the liked marks, which a visit to a topic may have changed.
        topicListAdapter.setmList(topicModels);
    }

    private void initEvent() {
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
        topicListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(TopicListActivity.this, TopicActivity.class);
            // position indexes topicModels directly, since the adapter shows that same list.
            intent.putExtra("id", topicModels.get(position).getId());
            startActivity(intent);
        });
    }

    private void initView() {
        topicListView = (PullableListView) findViewById(R.id.topicListView);
        topicListAdapter = new TopicListAdapter(topicModels, this);
        topicListView.setAdapter(topicListAdapter);
        pager = new PageRefreshListener<TopicModel>(this, topicModels, topicListAdapter, (PullToRefreshLayout) findViewById(R.id.refresh_view)) {
            @Override
            void request() throws JSONException {
                // The topic list has no filter, so the data object is empty.
                HttpMessgeUtil.getInstance().loadTopicList(body(new JSONObject()), callback);
            }
        };
    }

    /**
     * Failed or unsuccessful responses are ignored and leave the list and empty-state text
     * unchanged.
     */
    private GenericsCallback<TopicListBean> callback = new GenericsCallback<TopicListBean>(new JsonGenericsSerializator()) {
        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(TopicListBean response, int id) {
            if (response.isSuccess()) {
                // noDataTv is hidden once any page brings rows; an empty page leaves it as it is.
                if (response.getData().size() != 0)
                    findViewById(R.id.noDataTv).setVisibility(View.GONE);
                pager.loaded(response.getTotal(), response.getData());
            }
        }
    };
}
