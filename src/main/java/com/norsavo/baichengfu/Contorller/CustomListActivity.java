/*
 * Shows the logged-in user's custom orders as a paged, pull-to-refresh list filtered by the search
 * box. Every reload path (onResume, pull-down and the keyboard search action) resets page to 1,
 * clears customModels and calls initData, which posts a JSON query built from the current page and
 * search text. The shared callback appends each returned page to customModels and hands it to the
 * adapter. Pull-up either advances page and fetches again or stops once the list holds total rows.
 * Tapping a row opens CustomInfoActivity unless the order's status is 10.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.norsavo.baichengfu.Adapter.CustomListAdapter;
import com.norsavo.baichengfu.Bean.CustomModel;
import com.norsavo.baichengfu.Bean.HttpBean.CustomListBean;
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

public class CustomListActivity extends BaseActivity implements View.OnClickListener {
    private MyApplication app;
    private CustomListAdapter customListAdapter;
    /**
     * The one list the adapter is built on and every response appends to; it is cleared before
     * each reload so rows from two queries never mix.
     */
    private ArrayList<CustomModel> customModels = new ArrayList<>();
    private int limit = 10;
    /**
     * One-based page number, raised before a load-more request and lowered again in onError, so
     * after a failed page 3 the next pull-up asks for page 3 again.
     */
    private int page = 1;
    /**
     * Row count reported by the last successful response; onLoadMore compares it with
     * customModels.size() to decide whether another page exists.
     */
    private int total = 0;
    private EditText searchEt;
    private PullableListView customListView;
    private PullToRefreshLayout pullToRefreshLayout;
    private int position;
    private GenericsCallback<CustomListBean> callback = new GenericsCallback<CustomListBean>(new JsonGenericsSerializator()) {
        @Override
        public void onError(Call call, Exception e, int id) {
            // Undo the page++ from onLoadMore so the same page is retried; on page 1 nothing is
            // undone.
            if (page > 1) page--;
            // Code 1 here and 0 on success; either way the pull-up indicator is released after the
            // request ends.
            pullToRefreshLayout.loadmoreFinish(1);
        }

        @Override
        public void onResponse(CustomListBean response, int id) {
            if (response.isSuccess()) {
                pullToRefreshLayout.loadmoreFinish(0);
                // Hide the empty-state text only once a response actually brings rows.
                if (findViewById(R.id.noDataTv).getVisibility() == View.VISIBLE && response.getData().size() != 0)
                    findViewById(R.id.noDataTv).setVisibility(View.GONE);
                total = response.getTotal();
                Log.d("SZIP******", "total = " + total);
                // Appends rather than replaces: with limit 10, after pages 1 and 2 customModels
                // holds up to 20 rows.
                customModels.addAll(response.getData());
                customListAdapter.setList(customModels);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_custom_list);
        app = (MyApplication) getApplicationContext();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when coming back from the detail screen, so the list is reloaded from
        // page 1 each time it returns to view.
        page = 1;
        customModels.clear();
        customListAdapter.setList(customModels);
        initData();
    }

    /**
     * Builds a body such as {"data":{"appuserId":<user id>},"num":<trimmed search
     * text>,"limit":10,"page":2}; a JSONException is only printed and no request is sent.
     */
    private void initData() {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("appuserId", app.getUserInfoBean().getId());
            json.put("data", data);
            json.put("num", searchEt.getText().toString().trim());
            json.put("limit", limit);
            json.put("page", page);
            HttpMessgeUtil.getInstance().getCustomList(json.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        findViewById(R.id.backIv).setOnClickListener(this);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                customModels.clear();
                customListAdapter.setList(customModels);
                page = 1;
                initData();
                // The refresh indicator closes on a fixed one-second timer, whether or not the
                // response has arrived.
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
                // With total 23 and 23 rows loaded there is nothing left; with 20 loaded, page
                // goes from 2 to 3 and the last 3 rows are fetched.
                if (total == customModels.size()) {
                    showToast("无更多数据");
                    // 千万别忘了告诉控件加载完毕了哦！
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
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    customModels.clear();
                    customListAdapter.setList(customModels);
                    initData();
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
        customListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                // Status 10 rows only show a toast; others pass the model as a Serializable under
                // key "model" in a Bundle stored as extra "data".
                if (customModels.get(p).getStatus() == 10) {
                    showToast("该订单还没有被后台确认，无法查看");
                } else {
                    Intent intent = new Intent(CustomListActivity.this, CustomInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("model", customModels.get(p));
                    intent.putExtra("data", bundle);
                    startActivity(intent);
                }
            }
        });
    }

    private void initView() {
        searchEt = (EditText) findViewById(R.id.searchEt);
        searchEt.setHint("按名字或时间搜索");
        customListView = (PullableListView) findViewById(R.id.customList);
        // The adapter gets the same list instance that the callbacks fill.
        customListAdapter = new CustomListAdapter(customModels, this);
        customListView.setAdapter(customListAdapter);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
        }
    }
}
