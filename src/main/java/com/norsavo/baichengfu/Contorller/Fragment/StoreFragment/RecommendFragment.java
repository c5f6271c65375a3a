/*
 * Shows a two-column grid of products with pull-to-refresh paging, a sort bar and external filter
 * inputs. Every query goes through getHttpList, which builds the request from shared fields:
 * categories, keyword, price bounds, searchType and page. One callback appends each successful
 * page to list. Sort taps, setCategoriesStr and setSearchStr each set page to 1 and clear list
 * before requesting, while pull-up advances page. View setup and the first request run on the
 * first onResume after each view creation, because onDestroyView sets isFirstLoad back to true.
 */
package com.norsavo.baichengfu.Contorller.Fragment.StoreFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.baichengfu.Adapter.RecommendAdapter;
import com.norsavo.baichengfu.Bean.HttpBean.ProductListBean;
import com.norsavo.baichengfu.Bean.ProductModel;
import com.norsavo.baichengfu.Contorller.Fragment.BaseFragment;
import com.norsavo.baichengfu.Contorller.StoreActivity;
import com.norsavo.baichengfu.Contorller.StoreListActivity;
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
 * @Description 推荐
 */
public class RecommendFragment extends BaseFragment implements View.OnClickListener {
    private PullToRefreshLayout pullToRefreshLayout;

    /**
     * The adapter is built on this list, and the item click handler reads product ids from it by
     * position, so rows and list indexes must stay in step.
     */
    private ArrayList<ProductModel> list = new ArrayList<>();
    private RecommendAdapter recommendAdapter;
    private RecyclerView recommendRv;
    private LinearLayout screenLl;
    private TextView normalTv, hotTv, saleTv, costTv;
    private ImageView costIv;

    /**
     * Page size and current page for paging. page is stepped back when a load-more fails.
     */
    private int limit = 10;
    private int page = 1;
    /**
     * Comes from the last successful response. Load-more stops when list.size() equals it.
     */
    private int total = 0;
    /**
     * Comes from the constructor. It is the category filter used whenever categoriesStr is empty.
     */
    private String parentCategories = "";
    private String categoriesStr = "";
    private String searchStr = "";
    /**
     * An empty string means no bound. Any other value must be numeric text, because getHttpList
     * parses it with Float.valueOf and only catches JSONException.
     */
    private String gtCost = "";
    private String ltCost = "";
    /**
     * The value tapping normalTv selects. The other sort taps set 20, 30, 40 or 50, and every
     * request sends the current value.
     */
    private int searchType = 10;
    private boolean isFirstLoad = true;
    private MyApplication app;

    public RecommendFragment(String parent) {
        parentCategories = parent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void afterOnCreated(Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstLoad) {
            initView();
            initEvent();
            getHttpList();
            isFirstLoad = false;
        }
        // Runs on every resume to redraw rows. It depends on recommendAdapter, which the
        // first-resume block creates.
        recommendAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view has new widgets, so the next onResume must find them again, attach
        // listeners and request data.
        isFirstLoad = true;
    }

    /**
     * @Description 设置筛选分类, 刷新
     */
    public void setCategoriesStr(String categoriesStr, String gtCost, String ltCost) {
        // An empty categoriesStr makes requests fall back to parentCategories. Empty cost strings
        // send no bound.
        this.categoriesStr = categoriesStr;
        this.gtCost = gtCost;
        this.ltCost = ltCost;
        // Resetting before the request makes the reply replace the rows rather than extend them.
        // The adapter is only told when the response arrives.
        page = 1;
        list.clear();
        getHttpList();
    }

    /**
     * @Description 设置关键字, 刷新
     */
    public void setSearchStr(String search) {
        searchStr = search;
        page = 1;
        list.clear();
        getHttpList();
    }

    /**
     * @Description 获取商品列表
     */
    private void getHttpList() {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            // Chooses the category filter. With parent "A" and categoriesStr "" it sends "A"; with
            // categoriesStr "B" it sends "B"; with both empty the key is left out.
            if (!categoriesStr.equals("") || !parentCategories.equals("")) {
                jsonObj.put("searchCategoriesIds", categoriesStr.equals("") ? parentCategories : categoriesStr);
            }
            if (!searchStr.equals("")) {
                jsonObj.put("keyWords", searchStr);
            }
            jsonObj.put("searchType", searchType);
            // Bounds are sent as numbers; for example, "12.5" becomes 12.5.
            if (!gtCost.equals(""))
                jsonObj.put("gtCost", Float.valueOf(gtCost));
            if (!ltCost.equals(""))
                jsonObj.put("ltCost", Float.valueOf(ltCost));
            jsonObj.put("status", 1);
            jsonObject.put("data", jsonObj);
            jsonObject.put("limit", limit);
            jsonObject.put("page", page);

            // All product queries share the callback below, so its page, list and total updates
            // apply to filters, sorts, refreshes and load-more alike.
            HttpMessgeUtil.getInstance().loadProductList(jsonObject.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private GenericsCallback<ProductListBean> callback = new GenericsCallback<ProductListBean>(new JsonGenericsSerializator()) {
        @Override
        public void onError(Call call, Exception e, int id) {
            // Only a load-more (page > 1) has a view and an open indicator to end.
            if (page > 1) {
                page--;
                pullToRefreshLayout.loadmoreFinish(1);
            }
        }
        @Override
        public void onResponse(ProductListBean response, int id) {
            if (response.isSuccess()) {
                // The no-data text is hidden once a non-empty page arrives. Nothing here shows it
                // again. A view already destroyed (the user left) is passed over.
                if (getView() != null && getView().findViewById(R.id.noDataTv).getVisibility()==View.VISIBLE && response.getData().size()!=0){
                    getView().findViewById(R.id.noDataTv).setVisibility(View.GONE);
                }
                // Page 1 comes from the first load, a refresh, a filter or a sort, where no
                // load-more indicator is open, so only later pages close one.
                if (page != 1) {
                    pullToRefreshLayout.loadmoreFinish(0);
                }
                // The new rows are appended. After a reset, list is already empty, so page 1
                // replaces the old rows.
                total = response.getTotal();
                list.addAll(response.getData());
                // The adapter is null until initView has run. A response that arrives before then
                // still fills list, which initView later passes to the adapter.
                if (recommendAdapter != null) {
                    recommendAdapter.setmList(list);
                }
            } else if (page > 1) {
                page--;
                pullToRefreshLayout.loadmoreFinish(1);
            }
        }
    };

    private void initView() {
        pullToRefreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
        recommendAdapter = new RecommendAdapter(list, getContext());
        // The tapped position indexes list, and the product id is passed to StoreActivity under
        // the extra "id".
        recommendAdapter.setOnItemClickListener(position -> {
            Intent intent = new Intent(getActivity(), StoreActivity.class);
            intent.putExtra("id", list.get(position).getId());
            getActivity().startActivity(intent);
        });
        recommendRv = (RecyclerView) getView().findViewById(R.id.recommendRv);
        // Two columns. Nested scrolling is turned off, and paging comes from the pull layout's
        // load-more.
        recommendRv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recommendRv.setAdapter(recommendAdapter);
        recommendRv.setHasFixedSize(true);
        recommendRv.setNestedScrollingEnabled(false);

        screenLl = (LinearLayout) getView().findViewById(R.id.screenLl);
        normalTv = (TextView) getView().findViewById(R.id.normalTv);
        saleTv = (TextView) getView().findViewById(R.id.saleTv);
        hotTv = (TextView) getView().findViewById(R.id.hotTv);
        costTv = (TextView) getView().findViewById(R.id.costTv);
        costIv = (ImageView) getView().findViewById(R.id.costIv);
    }

    private void initEvent() {
        normalTv.setOnClickListener(this);
        saleTv.setOnClickListener(this);
        hotTv.setOnClickListener(this);
        // The listener sits on the costLl container, not on costTv, and onClick matches on costLl.
        getView().findViewById(R.id.costLl).setOnClickListener(this);
        screenLl.setOnClickListener(this);

        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                list.clear();
                // Clearing and pushing the empty list right away removes the old rows before the
                // reload.
                recommendAdapter.setmList(list);
                page = 1;
                getHttpList();

                // The refresh indicator closes after a fixed 1000 ms, separately from the
                // response.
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
                // With total 40 and 40 rows a toast is shown and the indicator closes after 1000
                // ms. With 30 rows page 4 is requested.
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
                    getHttpList();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each sort branch resets page, clears list, sets searchType and requests, then marks its
        // own label red and the others black1. Tapping the tab that is already active leaves
        // everything as it is.
        switch (view.getId()) {
            case R.id.costLl:
                // Cost taps toggle. From any other mode the first tap gives 40 with the down icon,
                // the next gives 50 with the up icon, and the one after that gives 40 again.
                if (searchType == 40 || searchType == 50) {
                    if (searchType == 40) {
                        page = 1;
                        list.clear();
                        searchType = 50;
                        getHttpList();
                        normalTv.setTextColor(getResources().getColor(R.color.black1));
                        hotTv.setTextColor(getResources().getColor(R.color.black1));
                        saleTv.setTextColor(getResources().getColor(R.color.black1));
                        costTv.setTextColor(getResources().getColor(R.color.red));
                        costIv.setImageResource(R.mipmap.commodity_icon_up);
                    } else {
                        page = 1;
                        list.clear();
                        searchType = 40;
                        getHttpList();
                        normalTv.setTextColor(getResources().getColor(R.color.black1));
                        hotTv.setTextColor(getResources().getColor(R.color.black1));
                        saleTv.setTextColor(getResources().getColor(R.color.black1));
                        costTv.setTextColor(getResources().getColor(R.color.red));
                        costIv.setImageResource(R.mipmap.commodity_icon_down);
                    }
                } else {
                    page = 1;
                    list.clear();
                    searchType = 40;
                    getHttpList();
                    normalTv.setTextColor(getResources().getColor(R.color.black1));
                    hotTv.setTextColor(getResources().getColor(R.color.black1));
                    saleTv.setTextColor(getResources().getColor(R.color.black1));
                    costTv.setTextColor(getResources().getColor(R.color.red));
                    costIv.setImageResource(R.mipmap.commodity_icon_down);
                }
                break;
            case R.id.hotTv:
                // Selects 30 and resets the cost icon to the default image.
                if (searchType != 30) {
                    page = 1;
                    list.clear();
                    searchType = 30;
                    getHttpList();
                    normalTv.setTextColor(getResources().getColor(R.color.black1));
                    hotTv.setTextColor(getResources().getColor(R.color.red));
                    saleTv.setTextColor(getResources().getColor(R.color.black1));
                    costTv.setTextColor(getResources().getColor(R.color.black1));
                    costIv.setImageResource(R.mipmap.commodity_icon_default);
                }
                break;
            case R.id.normalTv:
                // Selects 10, the starting value.
                if (searchType != 10) {
                    page = 1;
                    list.clear();
                    searchType = 10;
                    getHttpList();
                    normalTv.setTextColor(getResources().getColor(R.color.red));
                    hotTv.setTextColor(getResources().getColor(R.color.black1));
                    saleTv.setTextColor(getResources().getColor(R.color.black1));
                    costTv.setTextColor(getResources().getColor(R.color.black1));
                    costIv.setImageResource(R.mipmap.commodity_icon_default);
                }
                break;
            case R.id.saleTv:
                // Selects 20 and resets the cost icon to the default image.
                if (searchType != 20) {
                    page = 1;
                    list.clear();
                    searchType = 20;
                    getHttpList();
                    normalTv.setTextColor(getResources().getColor(R.color.black1));
                    hotTv.setTextColor(getResources().getColor(R.color.black1));
                    saleTv.setTextColor(getResources().getColor(R.color.red));
                    costTv.setTextColor(getResources().getColor(R.color.black1));
                    costIv.setImageResource(R.mipmap.commodity_icon_default);
                }
                break;
            case R.id.screenLl:
                ((StoreListActivity) getActivity()).startSector(true);
                break;
            default:
                break;
        }
    }
}
