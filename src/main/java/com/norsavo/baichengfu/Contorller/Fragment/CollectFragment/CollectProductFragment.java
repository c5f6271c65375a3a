/*
 * Shows the signed-in user's collected products as a paged list with pull-to-refresh and pull-up
 * loading, ten rows per request. The first resume binds the views, wires the listeners and asks
 * for page 1, and the shared callback appends each successful page to list and records the
 * server's total. Refresh empties list and restarts at page 1, while load-more advances page until
 * list.size() equals total. Tapping a row opens its store screen, and a result of 100 removes that
 * row again.
 */
package com.norsavo.baichengfu.Contorller.Fragment.CollectFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.norsavo.baichengfu.Adapter.CollectProductAdapter;
import com.norsavo.baichengfu.Bean.CollectProductModel;
import com.norsavo.baichengfu.Bean.HttpBean.CollectProductBean;
import com.norsavo.baichengfu.Contorller.Fragment.BaseFragment;
import com.norsavo.baichengfu.Contorller.StoreActivity;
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
 * 产品馆收藏页面
 */
public class CollectProductFragment extends BaseFragment {

    private PullToRefreshLayout pullToRefreshLayout;
    private PullableListView dataListView;
    private CollectProductAdapter collectProductAdapter;

    /**
     * Backing list given to the adapter; replies are appended here, and the adapter receives this
     * same list after every change.
     */
    private ArrayList<CollectProductModel> list = new ArrayList<>();
    private MyApplication app;

    private int limit = 10;//显示多少条
    private int page = 1;//第几页
    private int total = 0;//总条数
    private boolean isFirstLoad = true;//是否是第一次加载该闲坐页面，默认是第一次

    /**
     * Index of the last tapped row, kept so onActivityResult knows which entry to drop.
     */
    private int pos;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect_product;
    }

    @Override
    protected void afterOnCreated(Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplicationContext();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Setup and the first request run only while isFirstLoad is true and no adapter exists
        // yet, so later resumes keep the loaded rows instead of fetching again.
        if(isFirstLoad&&collectProductAdapter==null){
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
     * Builds {"data":{"appuserId":...},"limit":10,"page":page} and hands it with callback to the
     * request helper; on a JSONException the trace is printed and nothing is sent.
     */
    private void initData(){
        try {
            JSONObject dataJson = new JSONObject();
            JSONObject json = new JSONObject();
            dataJson.put("appuserId",app.getUserInfoBean().getId());
            json.put("data",dataJson);
            json.put("limit",limit);
            json.put("page",page);
            HttpMessgeUtil.getInstance().getCollectProduct(json.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initEvent(){
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Rows are cleared before asking for page 1 so the reply is not appended after the
                // old rows.
                list.clear();
                collectProductAdapter.setList(list);
                page = 1;
                initData();
                // The refresh indicator closes after a fixed 1000 ms, whether or not the reply has
                // arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Example: total 23 with 20 rows loaded moves page from 2 to 3 and asks for ten
                // more; with 23 of 23 loaded no request is made.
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
                    // loadmoreFinish for this request is called in onResponse or onError.
                    page++;
                    initData();
                }

            }
        });

        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembers the row, then opens the store screen with the product id under "id"
                // and request code 100.
                pos = position;
                Intent intent = new Intent(getActivity(), StoreActivity.class);
                intent.putExtra("id",list.get(position).getProductEntity().getId());
                startActivityForResult(intent,100);
            }
        });
    }

    private void initView(){
        pullToRefreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
        dataListView = (PullableListView) getView().findViewById(R.id.dataListView);
        collectProductAdapter = new CollectProductAdapter(getContext(),list);
        dataListView.setAdapter(collectProductAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 answered with result 100 drops the remembered row; total is left
        // unchanged.
        if(requestCode==100&&resultCode==100){
            list.remove(pos);
            collectProductAdapter.setList(list);
        }
    }

    private GenericsCallback<CollectProductBean> callback = new GenericsCallback<CollectProductBean>(new JsonGenericsSerializator()) {

        // A failed load-more steps page back and ends the load-more state; list and total keep
        // their values.
        @Override
        public void onError(Call call, Exception e, int id) {
            if (page > 1) page--;
            pullToRefreshLayout.loadmoreFinish(1);
        }

        @Override
        public void onResponse(CollectProductBean response, int id) {
            if(response.isSuccess()){
                // Page-1 requests come from the first load or a refresh, which ends through
                // refreshFinish, so only later pages close the load-more state here.
                if(page!=1){
                    pullToRefreshLayout.loadmoreFinish(0);
                }
                total = response.getTotal();
                list.addAll(response.getData());
                collectProductAdapter.setList(list);
            }else {
                // An unsuccessful reply is treated like onError, stepping page back without going
                // below 1.
                if (page > 1) page--;
                pullToRefreshLayout.loadmoreFinish(1);
            }
        }
    };
}
