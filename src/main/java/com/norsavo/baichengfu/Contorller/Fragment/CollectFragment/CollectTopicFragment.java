/*
 * Shows the signed-in user's collected articles as a paged list with pull-to-refresh and pull-up
 * loading, ten rows per request. The first resume binds the list, wires refresh and item listeners
 * and asks for page 1, and the shared callback appends each successful page to list and stores the
 * server's total. Refresh empties list and restarts at page 1, while load-more advances page until
 * list.size() reaches total. Tapping a row opens the article screen, and a result of 100 removes
 * that row.
 */
package com.norsavo.baichengfu.Contorller.Fragment.CollectFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.norsavo.baichengfu.Adapter.CollectTopicAdapter;
import com.norsavo.baichengfu.Bean.CollectTopicModel;
import com.norsavo.baichengfu.Bean.HttpBean.CollectTopicListBean;
import com.norsavo.baichengfu.Contorller.Fragment.BaseFragment;
import com.norsavo.baichengfu.Contorller.TopicActivity;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.View.PullToRefreshLayout;
import com.norsavo.baichengfu.View.PullableListView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章收藏页面
 */
public class CollectTopicFragment extends BaseFragment {

    private PullToRefreshLayout pullToRefreshLayout;
    private PullableListView dataListView;
    private CollectTopicAdapter collectTopicAdapter;

    /**
     * Backing list for the adapter; replies are appended here, and the adapter is handed this same
     * list after each change.
     */
    private ArrayList<CollectTopicModel> list = new ArrayList<>();
    private MyApplication app;

    private int limit = 10;//显示多少条
    private int page = 1;//第几页
    private int total = 0;//总条数
    private boolean isFirstLoad = true;//是否是第一次加载该闲坐页面，默认是第一次

    /**
     * Index of the last tapped row, so onActivityResult can remove it when the article screen
     * returns.
     */
    private int pos;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect_topic;
    }

    @Override
    protected void afterOnCreated(Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplicationContext();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Setup and the first request run only while isFirstLoad is true and no adapter exists
        // yet, so later resumes do not fetch again.
        if(isFirstLoad&&collectTopicAdapter==null){
            initView();
            initEvent();
            page = 1;
            list.clear();
            initData();
            isFirstLoad = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isFirstLoad = true;
    }

    /**
     * Sends {"data":{"appuserId":...},"limit":10,"page":page} with callback; when a JSONException
     * is thrown the trace is printed and no request is made.
     */
    private void initData(){
        try {
            JSONObject dataJson = new JSONObject();
            JSONObject json = new JSONObject();
            dataJson.put("appuserId",app.getUserInfoBean().getId());
            json.put("data",dataJson);
            json.put("limit",limit);
            json.put("page",page);
            HttpMessgeUtil.getInstance().getCollectTopic(json.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initEvent(){
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Rows are emptied before the page-1 request so the reply replaces rather than
                // follows them.
                list.clear();
                collectTopicAdapter.setList(list);
                page = 1;
                initData();
                // The refresh indicator closes after a fixed 1000 ms, whether or not the reply has
                // come back.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Example: total 12 with 10 rows loaded moves page from 1 to 2 for the last two
                // rows; with 12 of 12 loaded nothing is requested.
                if(total==list.size()){
                    // 千万别忘了告诉控件刷新完毕了哦！
                    showToast("无更多数据");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshLayout.loadmoreFinish(0);
                        }
                    }, 1000);
                }else{
                    // The matching loadmoreFinish is called in onResponse or onError.
                    page++;
                    initData();
                }

            }
        });

        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the row index, then opens the article screen with the topic id under "id"
                // and request code 100.
                pos = position;
                Intent intent = new Intent();
                intent.setClass(getActivity(), TopicActivity.class);
                intent.putExtra("id",list.get(position).getTopicEntity().getId());
                startActivityForResult(intent,100);
            }
        });
    }

    private void initView(){
        pullToRefreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
        dataListView = (PullableListView) getView().findViewById(R.id.dataListView);
        collectTopicAdapter = new CollectTopicAdapter(getContext(),list);
        dataListView.setAdapter(collectTopicAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 answered with result 100 removes the remembered row; total stays as it
        // was.
        if(requestCode==100&&resultCode==100){
            list.remove(pos);
            collectTopicAdapter.setList(list);
        }
    }

    private GenericsCallback<CollectTopicListBean> callback = new GenericsCallback<CollectTopicListBean>(new JsonGenericsSerializator()) {

        // A failed load-more steps page back and ends the load-more state; list and total keep
        // their values.
        @Override
        public void onError(Call call, Exception e, int id) {
            if (page > 1) page--;
            pullToRefreshLayout.loadmoreFinish(1);
        }

        @Override
        public void onResponse(CollectTopicListBean response, int id) {
            if(response.isSuccess()){
                // Page-1 requests come from the first load or a refresh, which closes through
                // refreshFinish, so only later pages end the load-more state.
                if(page!=1){
                    pullToRefreshLayout.loadmoreFinish(0);
                }
                total = response.getTotal();
                list.addAll(response.getData());
                collectTopicAdapter.setList(list);
            }else {
                // An unsuccessful reply takes the onError path, and page does not drop below 1.
                if (page > 1) page--;
                pullToRefreshLayout.loadmoreFinish(1);
            }
        }
    };
}
