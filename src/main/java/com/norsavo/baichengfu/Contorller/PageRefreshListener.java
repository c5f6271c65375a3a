package com.norsavo.baichengfu.Contorller;

import android.content.Context;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.norsavo.baichengfu.View.PullToRefreshLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paging of TopicListActivity, HouseListActivity and OpenEvaluteActivity, as the other lists
 * page: a pull down reloads page 1, a pull up loads the next page until all `total` rows are in.
 * The adapter shows `list` itself.
 */
abstract class PageRefreshListener<T> implements PullToRefreshLayout.OnRefreshListener {
    int page = 1;
    int total = 0;
    private final Context context;
    private final List<T> list;
    private final BaseAdapter adapter;
    private final PullToRefreshLayout layout;

    PageRefreshListener(Context context, List<T> list, BaseAdapter adapter, PullToRefreshLayout layout) {
        this.context = context;
        this.list = list;
        this.adapter = adapter;
        this.layout = layout;
        layout.setOnRefreshListener(this);
    }

    /**
     * Requests page `page` with {@link #body}; the response goes to {@link #loaded}.
     */
    abstract void request() throws JSONException;

    void load() {
        try {
            request();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The list request body: {"data":data,"limit":10,"page":page}.
     */
    String body(JSONObject data) throws JSONException {
        return new JSONObject().put("data", data).put("limit", 10).put("page", page).toString();
    }

    void loaded(int total, List<T> rows) {
        if (page != 1)
            layout.loadmoreFinish(0);
        this.total = total;
        list.addAll(rows);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        list.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        load();
        new Handler().postDelayed(() -> pullToRefreshLayout.refreshFinish(0), 1000);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        if (total == list.size()) {
            Toast.makeText(context, "无更多数据", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(() -> pullToRefreshLayout.loadmoreFinish(0), 1000);
        } else {
            page++;
            load();
        }
    }
}
