package com.norsavo.baichengfu.Contorller;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ielse.imagewatcher.ImageWatcherHelper;
import com.norsavo.baichengfu.Adapter.CoverHouseAdapter;
import com.norsavo.baichengfu.Adapter.HouseAdapter;
import com.norsavo.baichengfu.Bean.HouseModel;
import com.norsavo.baichengfu.Bean.HttpBean.HouseListBean;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.GlideSimpleLoader;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.ImageUtils;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.norsavo.baichengfu.View.PullToRefreshLayout;
import com.norsavo.baichengfu.View.PullableListView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's house plans ("户型"), 10 per page. A tap shows the plan read-only over the list: its
 * data and photos, and the designer's note and design pictures once they are there; a photo
 * opens full screen.
 */
public class HouseListActivity extends BaseActivity {
    private MyApplication app;
    private HouseAdapter houseAdapter;
    private PullableListView houseListView;
    private PullToRefreshLayout pullToRefreshLayout;
    private View houseInfoSv;
    private ImageWatcherHelper iwHelper;
    private int limit = 10, page = 1, total = 0;
    private ArrayList<HouseModel> houseModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        StatusBarCompat.translucentStatusBar(this, true);
        setContentView(R.layout.activity_house_list);
        app = (MyApplication) getApplicationContext();
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        try {
            JSONObject data = new JSONObject();
            JSONObject params = new JSONObject();
            data.put("appuserId", app.getUserInfoBean().getId());
            params.put("data", data);
            params.put("limit", limit);
            params.put("page", page);
            HttpMessgeUtil.getInstance().getHouseList(params.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        findViewById(R.id.backIv).setOnClickListener(v -> onBackPressed());
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                houseModels.clear();
                houseAdapter.setList(houseModels);
                page = 1;
                initData();
                new Handler().postDelayed(() -> pullToRefreshLayout.refreshFinish(0), 1000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                if (total == houseModels.size()) {
                    showToast("无更多数据");
                    new Handler().postDelayed(() -> pullToRefreshLayout.loadmoreFinish(0), 1000);
                } else {
                    page++;
                    initData();
                }
            }
        });
        houseListView.setOnItemClickListener((parent, view, position, id) -> showHouse(houseModels.get(position)));
    }

    private void initView() {
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        houseListView = (PullableListView) findViewById(R.id.houseListView);
        houseAdapter = new HouseAdapter(houseModels, this);
        houseListView.setAdapter(houseAdapter);
        houseInfoSv = findViewById(R.id.houseInfoSv);
        iwHelper = ImageWatcherHelper.with(this, new GlideSimpleLoader());
    }

    private void showHouse(HouseModel model) {
        ((TextView) findViewById(R.id.addressTv)).setText(model.getAddress() + " " + model.getAddressDetail());
        ((TextView) findViewById(R.id.areaTv)).setText("面积:" + model.getArea() + "㎡");
        ((TextView) findViewById(R.id.costTv)).setText("预算:" + model.getCost() + "元");
        ((TextView) findViewById(R.id.remarkTv)).setText("备注:" + model.getNote());
        showPics(R.id.picsRv, model.getPics());
        ((TextView) findViewById(R.id.designNoteTv)).setText(model.getDesignNote() == null ? "设计师暂未出方案" : model.getDesignNote());
        showPics(R.id.designPicsRv, model.getDesignPics());
        houseInfoSv.setVisibility(View.VISIBLE);
    }

    private void showPics(int rvId, String pics) {
        ArrayList<String> urls = pics == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(pics.split(";")));
        CoverHouseAdapter adapter = new CoverHouseAdapter(this, urls);
        adapter.setOnItemClickListener(po -> {
            List<Uri> uris = new ArrayList<>();
            for (String url : urls) {
                uris.add(ImageUtils.getUriFromPath(url));
            }
            iwHelper.show(uris, po);
        });
        RecyclerView rv = findViewById(rvId);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        rv.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        if (iwHelper.handleBackPressed()) {
            return;
        }
        if (houseInfoSv.getVisibility() == View.VISIBLE) {
            houseInfoSv.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private GenericsCallback<HouseListBean> callback = new GenericsCallback<HouseListBean>(new JsonGenericsSerializator()) {
        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(HouseListBean response, int id) {
            if (response.isSuccess() && response.getData() != null) {
                if (page != 1)
                    pullToRefreshLayout.loadmoreFinish(0);
                if (response.getData().size() != 0)
                    findViewById(R.id.noDataTv).setVisibility(View.GONE);
                total = response.getTotal();
                houseModels.addAll(response.getData());
                houseAdapter.setList(houseModels);
            }
        }
    };
}
