/*
 * Shows the signed-in user's collected sample rooms in a two-column staggered grid with
 * pull-to-refresh and pull-up loading, ten items per request. The first resume builds the grid and
 * adapter, wires the refresh listener and asks for page 1 through initData and getHttpList. The
 * shared callback appends each successful page to list and stores the server's total, which
 * onLoadMore compares with list.size() to decide whether to fetch again. Tapping an item opens its
 * sample-room screen, and a result of 100 removes that item from list.
 */
package com.norsavo.baichengfu.Contorller.Fragment.CollectFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.norsavo.baichengfu.Adapter.CollectPrototypeAdapter;
import com.norsavo.baichengfu.Bean.CollectSampleModel;
import com.norsavo.baichengfu.Bean.HttpBean.CollectSampleListBean;
import com.norsavo.baichengfu.Contorller.Fragment.BaseFragment;
import com.norsavo.baichengfu.Contorller.PrototypeRoomActivity;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.View.PullToRefreshLayout;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 样板间收藏页面
 */

public class CollectPrototypeRoomFragment extends BaseFragment {

    private PullToRefreshLayout pullToRefreshLayout;
    private RecyclerView prototypeRv;
    private CollectPrototypeAdapter collectPrototypeAdapter;

    /**
     * Backing list for the adapter; pages are appended here and the adapter gets the same list
     * through setmList after each change.
     */
    private ArrayList<CollectSampleModel> list = new ArrayList<>();
    private MyApplication app;

    private int limit = 10;//显示多少条
    private int page = 1;//第几页
    private int total = 0;//总条数
    private boolean isFirstLoad = true;//是否是第一次加载该闲坐页面，默认是第一次

    /**
     * Position of the last tapped item, used by onActivityResult to remove it.
     */
    private int pos;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect_prototype;
    }

    @Override
    protected void afterOnCreated(Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplicationContext();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The view setup and first request happen only while isFirstLoad is true and no adapter
        // exists yet, so later resumes keep what is already loaded.
        if(isFirstLoad&&collectPrototypeAdapter==null){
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

    private void initData(){
        getHttpList();

    }

    private void initEvent(){
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Clearing before the page-1 request keeps the reply from being appended after the
                // old items.
                list.clear();
                collectPrototypeAdapter.setmList(list);
                page = 1;
                initData();
                // The refresh indicator closes after a fixed 1000 ms, independent of when the
                // reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Example: total 15 with 10 items loaded moves page from 1 to 2 and requests the
                // remaining items; with 15 of 15 loaded only the toast is shown.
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
                    // For this request, onResponse or onError calls loadmoreFinish.
                    page++;
                    initData();
                }

            }
        });
    }

    private void initView(){
        pullToRefreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
        collectPrototypeAdapter = new CollectPrototypeAdapter(list, getActivity());
        // The adapter reports the tapped item's id and position; the position is kept, and the id
        // goes to the sample-room screen under "id" with request code 100.
        collectPrototypeAdapter.setOnItemClickListener((id,position) -> {
            pos = position;
            Intent intent = new Intent(getActivity(), PrototypeRoomActivity.class);
            intent.putExtra("id",id);
            startActivityForResult(intent,100);
        });
        prototypeRv = getView().findViewById(R.id.prototypeRv);
        // Two vertical columns of varying height, and nested scrolling is turned off so the
        // surrounding pull layout handles the scroll gestures.
        StaggeredGridLayoutManager scm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        prototypeRv.setLayoutManager(scm);
        prototypeRv.setAdapter(collectPrototypeAdapter);
        prototypeRv.setHasFixedSize(true);
        prototypeRv.setNestedScrollingEnabled(false);
    }

    /**
     * Sends {"data":{"appuserId":...},"limit":10,"page":page} with callback; a JSONException is
     * only printed, so no request goes out.
     */
    private void getHttpList(){
        try {
            JSONObject dataJson = new JSONObject();
            JSONObject json = new JSONObject();
            dataJson.put("appuserId",app.getUserInfoBean().getId());
            json.put("data",dataJson);
            json.put("limit",limit);
            json.put("page",page);
            HttpMessgeUtil.getInstance().getCollectSample(json.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 answered with result 100 removes the remembered item; total is not
        // changed.
        if(requestCode==100&&resultCode==100){
            list.remove(pos);
            collectPrototypeAdapter.setmList(list);
        }
    }

    private GenericsCallback<CollectSampleListBean> callback = new GenericsCallback<CollectSampleListBean>(new JsonGenericsSerializator()) {

        // A failed load-more steps page back and ends the load-more state; list and total keep
        // their values.
        @Override
        public void onError(Call call, Exception e, int id) {
            if (page > 1) page--;
            pullToRefreshLayout.loadmoreFinish(1);
        }

        @Override
        public void onResponse(CollectSampleListBean response, int id) {
            if(response.isSuccess()){
                // Page-1 requests come from the first load or a refresh, which closes through
                // refreshFinish, so only later pages end the load-more state here.
                if(page!=1){
                    pullToRefreshLayout.loadmoreFinish(0);
                }
                total = response.getTotal();
                list.addAll(response.getData());
                collectPrototypeAdapter.setmList(list);
            }else {
                // An unsuccessful reply follows the same path as onError, and page does not drop
                // below 1.
                if (page > 1) page--;
                pullToRefreshLayout.loadmoreFinish(1);
            }
        }
    };
}
