/*
 * Shows a paged list of evaluation records in a pull-to-refresh list view. The first onResume
 * finds the views, attaches the pull listeners and requests page 1. The shared callback appends
 * each successful page to list and hands it to FriendAdapter. Pull-down clears list and reloads
 * page 1, while pull-up either reports that total is reached or moves page forward and fetches the
 * next page. page, list and total are shared by initData, the callback and both listeners.
 */
package com.norsavo.baichengfu.Contorller.Fragment.StoreFragment;

import android.os.Bundle;
import android.os.Handler;

import com.norsavo.baichengfu.Adapter.FriendAdapter;
import com.norsavo.baichengfu.Bean.EvaluteModel;
import com.norsavo.baichengfu.Bean.HttpBean.EvaluteListBean;
import com.norsavo.baichengfu.Contorller.Fragment.BaseFragment;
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
 * @Description 好友点评列表 Fragment
 */
public class FriendFragment extends BaseFragment {
    private PullToRefreshLayout pullToRefreshLayout;
    private PullableListView dataListView;

    /**
     * The same list object is given to the adapter in initView and passed back after every change.
     * Pages are appended to it, so it must be cleared before page 1 is requested again.
     */
    private ArrayList<EvaluteModel> list = new ArrayList<>();
    private FriendAdapter friendAdapter;
    /**
     * Page size sent with every request. With limit 10 and a total of 23, pages 1, 2 and 3 bring
     * 10, 10 and 3 items.
     */
    private int limit = 10;
    private int page = 1;
    /**
     * Taken from the last successful response. Load-more stops once list.size() equals it. Before
     * any reply both are 0, so a pull-up at that point reports no more data.
     */
    private int total = 0;

    private boolean isFirstLoad = true;
    private MyApplication app;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend;
    }

    @Override
    protected void afterOnCreated(Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes skip this block, so returning to the fragment keeps the current rows; only
        // a pull-down reloads.
        if (isFirstLoad) {
            initView();
            initEvent();

            // The reset comes before the request so the reply starts a fresh list.
            page = 1;
            list.clear();
            initData();

            isFirstLoad = false;
        }
    }

    /**
     * @Description 获取好友点评列表
     */
    private void initData() {
        // Builds {"data":{...},"limit":limit,"page":page} and sends the data values exactly as
        // written. On a JSONException no request goes out and the callback does not run.
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObj.put("cParentId", "root");
            jsonObj.put("status", "10");
            jsonObject.put("data", jsonObj);
            jsonObject.put("limit", limit);
            jsonObject.put("page", page);

            HttpMessgeUtil.getInstance().getEvaluteList(jsonObject.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * A failed response or a network error steps a load-more page back and ends the load-more
     * state. list and total keep their previous values.
     */
    private GenericsCallback<EvaluteListBean> callback = new GenericsCallback<EvaluteListBean>(new JsonGenericsSerializator()) {
        @Override
        public void onError(Call call, Exception e, int id) {
            if (page > 1) page--;
            pullToRefreshLayout.loadmoreFinish(1);
        }

        @Override
        public void onResponse(EvaluteListBean response, int id) {
            // loadmoreFinish(0) is also called for page-1 loads from the first resume or from a
            // refresh.
            if(response.isSuccess()){
                pullToRefreshLayout.loadmoreFinish(0);
                // total is overwritten and items are appended. For example, 10 rows plus a second
                // page of 10 gives 20 rows against a total of 23.
                total = response.getTotal();
                list.addAll(response.getData());
                friendAdapter.setFriendBeanArrayList(list);
            }else {
                if (page > 1) page--;
                pullToRefreshLayout.loadmoreFinish(1);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isFirstLoad = false;
    }

    /**
     * Must run after initView, because it uses pullToRefreshLayout and friendAdapter, which are
     * set there.
     */
    private void initEvent() {
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // The adapter gets the emptied list at once, so old rows vanish before the reply
                // arrives.
                list.clear();
                friendAdapter.setFriendBeanArrayList(list);
                page = 1;
                initData();
                // 下拉刷新操作
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 千万别忘了告诉控件刷新完毕了哦！
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Equality ends paging. With total 23 and 23 rows a toast is shown; with 20 rows
                // page 3 is requested.
                if (total == list.size()) {
                    showToast("无更多数据");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshLayout.loadmoreFinish(0);
                        }
                    }, 1000);
                } else {
                    page++;
                    initData();
                }
            }
        });
    }

    /**
     * Uses getView(), so it can only run once the view exists, which is why it is called from
     * onResume.
     */
    private void initView() {
        pullToRefreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
        dataListView = (PullableListView) getView().findViewById(R.id.dataListView);
        friendAdapter = new FriendAdapter(list, getContext());
        dataListView.setAdapter(friendAdapter);
    }

}
