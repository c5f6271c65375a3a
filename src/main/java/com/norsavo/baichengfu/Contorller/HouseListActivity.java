/*
 * Shows the signed-in user's house plans in a paged, pull-to-refresh list. PageRefreshListener
 * drives the paging: its request builds a body with the user's id, and the shared callback passes
 * the total and each page to pager.loaded. Tapping a plan fills a detail panel over the list, and
 * tapping a picture opens the image viewer. Back closes the image viewer first, then the panel,
 * then the screen.
 */
package com.norsavo.baichengfu.Contorller;

import android.net.Uri;
import android.os.Bundle;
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
    private PageRefreshListener<HouseModel> pager;
    private View houseInfoSv;
    private ImageWatcherHelper iwHelper;
    /**
     * Shared with the adapter and the pager, so item clicks and the pager's loaded pages use the
     * same list.
     */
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
        // Called after initView, because the pager is created there.
        pager.load();
    }

    private void initEvent() {
        findViewById(R.id.backIv).setOnClickListener(v -> onBackPressed());
        houseListView.setOnItemClickListener((parent, view, position, id) -> showHouse(houseModels.get(position)));
    }

    private void initView() {
        houseListView = (PullableListView) findViewById(R.id.houseListView);
        houseAdapter = new HouseAdapter(houseModels, this);
        houseListView.setAdapter(houseAdapter);
        // Only request is overridden; it is called with callback, and PageRefreshListener decides
        // which page the body asks for.
        pager = new PageRefreshListener<HouseModel>(this, houseModels, houseAdapter, (PullToRefreshLayout) findViewById(R.id.refresh_view)) {
            @Override
            void request() throws JSONException {
                HttpMessgeUtil.getInstance().getHouseList(body(new JSONObject().put("appuserId", app.getUserInfoBean().getId())), callback);
            }
        };
        houseInfoSv = findViewById(R.id.houseInfoSv);
        iwHelper = ImageWatcherHelper.with(this, new GlideSimpleLoader());
    }

    /**
     * Fills the panel in place each time, so a new tap replaces the previous plan's data.
     */
    private void showHouse(HouseModel model) {
        ((TextView) findViewById(R.id.addressTv)).setText(model.getAddress() + " " + model.getAddressDetail());
        ((TextView) houseInfoSv.findViewById(R.id.areaTv)).setText("面积:" + model.getArea() + "㎡");
        ((TextView) houseInfoSv.findViewById(R.id.costTv)).setText("预算:" + model.getCost() + "元");
        ((TextView) houseInfoSv.findViewById(R.id.remarkTv)).setText("备注:" + model.getNote());
        showPics(R.id.picsRv, model.getPics());
        ((TextView) findViewById(R.id.designNoteTv)).setText(model.getDesignNote() == null ? "设计师暂未出方案" : model.getDesignNote());
        showPics(R.id.designPicsRv, model.getDesignPics());
        houseInfoSv.setVisibility(View.VISIBLE);
    }

    private void showPics(int rvId, String pics) {
        // Pictures are stored as one ";"-joined string, as CoverPickActivity builds it. A null
        // value gives an empty grid.
        ArrayList<String> urls = pics == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(pics.split(";")));
        // A new adapter is set on each call, so photos from a plan shown earlier are not kept.
        CoverHouseAdapter adapter = new CoverHouseAdapter(this, urls);
        adapter.setOnItemClickListener(po -> {
            List<Uri> uris = new ArrayList<>();
            for (String url : urls) {
                uris.add(ImageUtils.getUriFromPath(url));
            }
            // The viewer opens on the tapped picture and can swipe through the rest of this grid.
            iwHelper.show(uris, po);
        });
        RecyclerView rv = findViewById(rvId);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        rv.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // The image viewer gets first claim on Back, so one press closes only the topmost layer.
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
            // A failed or empty response leaves the list and the no-data text unchanged.
            if (response.isSuccess() && response.getData() != null) {
                // The no-data text is hidden once a page with at least one plan arrives; nothing
                // here shows it again.
                if (response.getData().size() != 0)
                    findViewById(R.id.noDataTv).setVisibility(View.GONE);
                pager.loaded(response.getTotal(), response.getData());
            }
        }
    };
}
