/*
 * Lets the user pick one product from a server-side product list and hands it back to the calling
 * screen. onCreate starts a category request, and only when it succeeds does the screen build its
 * views, listeners, slide-in filter panel and category label groups, and send the first list
 * request. Keyword search, category labels, price bounds and five sort modes all feed the shared
 * fields page, list, searchType, categoriesStr, searchStr, gtCost and ltCost. Each filter or sort
 * change resets page to 1, clears list, then calls getHttpList, whose shared callback appends the
 * returned page and refreshes the adapter. Tapping a product returns its id, first cover image,
 * name and price with result code 100 and closes the screen.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.labels.LabelsView;
import com.norsavo.baichengfu.Adapter.RecommendAdapter;
import com.norsavo.baichengfu.Bean.HttpBean.ProductCategoriesBean;
import com.norsavo.baichengfu.Bean.HttpBean.ProductListBean;
import com.norsavo.baichengfu.Bean.ProductCategoriesModel;
import com.norsavo.baichengfu.Bean.ProductModel;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.MathUtils;
import com.norsavo.baichengfu.View.PullToRefreshLayout;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreListWithRoomActivity extends BaseActivity implements View.OnClickListener {
    private MyApplication app;
    private EditText searchEt;
    private LinearLayout screenLl;
    private LinearLayout categoriesLl;
    private EditText leastEt;
    private EditText bestEt;
    private PullToRefreshLayout pullToRefreshLayout;
    private RecommendAdapter recommendAdapter;
    private RecyclerView recommendRv;
    private TextView normalTv;
    private TextView saleTv;
    private TextView hotTv;
    private TextView costTv;
    private ImageView costIv;
    /**
     * Rows shown by the grid. The same object is handed to the adapter on each setmList call, and
     * every response appends to it, so it must be cleared before page 1 is requested again.
     */
    private ArrayList<ProductModel> list = new ArrayList<>();
    /**
     * Page size sent with each list request.
     */
    private int limit = 10;
    /**
     * 1-based page requested next. onLoadMore raises it before a request, and the list callback's
     * onError lowers it again so a failed page can be retried.
     */
    private int page = 1;
    /**
     * Item count reported by the last successful response. onLoadMore compares it with list.size()
     * to decide whether more pages exist.
     */
    private int total = 0;
    private String categoriesStr = "";//拼接格式  ;0;1;3;4
    private String searchStr = "";
    /**
     * Price bounds as raw text. gtCost is taken from leastEt and ltCost from bestEt when the
     * filter is confirmed, and an empty string leaves that bound out of the request.
     */
    private String gtCost = "";
    private String ltCost = "";
    /**
     * Categories whose parent id is "root". Each becomes one titled label group in the filter
     * panel.
     */
    private ArrayList<ProductCategoriesModel> parentList = new ArrayList<>();
    /**
     * Non-root categories. Each is listed under the parent whose id equals its parent id, so one
     * whose parent is not in parentList shows in no group.
     */
    private ArrayList<ProductCategoriesModel> childList = new ArrayList<>();
    //执行5种不同的排序方式tag的数字分别为10(综合排序)、20(销售排序)、30(热度排序)、40和50(价格排序)
    private int searchType = 10;

    /**
     * Slides the filter panel from one full width of itself to the right back to its laid-out
     * position. Duration and fill-after are set later in initAnimation.
     */
    private TranslateAnimation translateLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0);
    /**
     * Reverse of translateLeft: moves the panel from its laid-out position one full width to the
     * right.
     */
    private TranslateAnimation translateRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0);


    /*列表的请求*/
    private GenericsCallback<ProductListBean> callback = new GenericsCallback<ProductListBean>(new JsonGenericsSerializator()) {
        @Override
        public void onError(Call call, Exception e, int id) {
            // A failed load-more takes back the page++ done in onLoadMore, so the next pull asks
            // for the same page again. Page 1 is never lowered below 1.
            if (page > 1) page--;
            pullToRefreshLayout.loadmoreFinish(1);
        }

        @Override
        public void onResponse(ProductListBean response, int id) {
            if (response.isSuccess()) {
                // Only load-more requests (page above 1) end the footer spinner here. Page-1
                // requests come from refresh, sort or filter, and refresh ends its own spinner
                // with a fixed delay.
                if (page != 1) {
                    pullToRefreshLayout.loadmoreFinish(0);
                }
                total = response.getTotal();
                // Appends rather than replaces. Callers that start over clear list first, so page
                // 1 replaces the old contents and later pages extend it.
                list.addAll(response.getData());
                if (recommendAdapter != null)
                    recommendAdapter.setmList(list);

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies its own search bar, so the action bar is hidden.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_store_list_with_room);
        app = (MyApplication) getApplicationContext();
        initData();
    }


    /**
     * Loads every product category. On error a toast is shown and the screen closes. On success
     * the categories are split into parents and children before the UI is built.
     */
    private void initData() {
        try {
            /*获取商品分类列表*/
            HttpMessgeUtil.getInstance().loadProductCategories(new GenericsCallback<ProductCategoriesBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    showToast("加载失败");
                    finish();
                }

                @Override
                public void onResponse(ProductCategoriesBean response, int id) {
                    if (response.isSuccess()) {
                        for (ProductCategoriesModel model : response.getData()) {
                            // A parent id of exactly "root" marks a top-level category. Any other
                            // value is treated as a child and matched to its parent later in
                            // addLineLayout.
                            if (model.getParentCategoryId().equals("root")) {
                                parentList.add(model);
                            } else {
                                childList.add(model);
                            }
                        }
                        // The screen is only built once the category request succeeds. On failure,
                        // no views, listeners or list request are set up (an error closes the
                        // screen). initView must run first because the other steps use the views it
                        // finds.
                        initView();
                        initEvent();
                        getHttpList();
                        initAnimation();
                        addLineLayout();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /*
    *
    * 筛选搜索功能
    *  点击搜索  去请求获取商品列表
    *
    * */
    public void setCategoriesStr(String categoriesStr, String gtCost, String ltCost) {
        // Applies new category and price filters and restarts paging from page 1 with an empty
        // list. It uses recommendAdapter, so it must not run before initView.
        this.categoriesStr = categoriesStr;
        this.gtCost = gtCost;
        this.ltCost = ltCost;
        page = 1;
        list.clear();
        recommendAdapter.setmList(list);
        getHttpList();
    }

    public void setSearchStr(String searchStr) {
        // Same reset-and-reload as setCategoriesStr, but for the keyword, which is sent as
        // keyWords when it is not empty.
        this.searchStr = searchStr;
        page = 1;
        list.clear();
        recommendAdapter.setmList(list);
        getHttpList();
    }


    /**
     * Builds the list request body {"data":{filters…}, "limit":10, "page":page} from the current
     * fields and sends it with the shared callback. For example categoriesStr ";3;7" becomes
     * searchCategoriesIds "3;7" once the leading separator is dropped.
     */
    private void getHttpList() {
        try {
            JSONObject conditionObj = new JSONObject();
            JSONObject jsonObject = new JSONObject();

            if (!categoriesStr.equals(""))
                conditionObj.put("searchCategoriesIds", categoriesStr.substring(1));
            if (!searchStr.equals(""))
                conditionObj.put("keyWords", searchStr);
            conditionObj.put("searchType", searchType);
            // Non-empty price bounds must parse as floats. Otherwise Float.valueOf throws
            // NumberFormatException (e.g. a lone "."), and no request is sent.
            if (!gtCost.equals(""))
                conditionObj.put("gtCost", Float.valueOf(gtCost));
            if (!ltCost.equals(""))
                conditionObj.put("ltCost", Float.valueOf(ltCost));
            // Every request carries status 1 alongside the user's filters.
            conditionObj.put("status", 1);

            jsonObject.put("data", conditionObj);
            jsonObject.put("limit", limit);
            jsonObject.put("page", page);
            HttpMessgeUtil.getInstance().loadProductList(jsonObject.toString(), callback);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            showToast("请输入正确的价格");
        }


    }

    /**
     * Finds the views and wires the adapter to list. It must run before initEvent, getHttpList and
     * addLineLayout, which all use these views.
     */
    private void initView() {
        searchEt = findViewById(R.id.searchEt);
        screenLl = findViewById(R.id.screenLl);
        categoriesLl = findViewById(R.id.categoriesLl);
        leastEt = findViewById(R.id.leastEt);
        bestEt = findViewById(R.id.bestEt);
        pullToRefreshLayout = findViewById(R.id.refresh_view);
        recommendAdapter = new RecommendAdapter(list, this);
        //点击商品返回所选商品的信息
        recommendAdapter.setOnItemClickListener(position -> {
            Intent intent = new Intent();
            intent.putExtra("id",list.get(position).getId());
            // coverImages holds image paths joined by ";". Only the first one is returned, and a
            // value with no ";" is returned whole.
            intent.putExtra("pic",list.get(position).getCoverImages().split(";")[0]);
            intent.putExtra("name",list.get(position).getProductName());
            intent.putExtra("price",list.get(position).getPrice());
            // Result code 100 carries the chosen product back to the activity that started this
            // one, then finish closes this screen.
            setResult(100,intent);
            finish();
        });
        recommendRv = findViewById(R.id.recommendRv);
        // Two-column product grid. Nested scrolling is turned off below so the grid scrolls inside
        // PullToRefreshLayout.
        recommendRv.setLayoutManager(new GridLayoutManager(this, 2));
        recommendRv.setAdapter(recommendAdapter);
        recommendRv.setHasFixedSize(true);
        recommendRv.setNestedScrollingEnabled(false);
        normalTv = findViewById(R.id.normalTv);
        saleTv = findViewById(R.id.saleTv);
        hotTv = findViewById(R.id.hotTv);
        costTv = findViewById(R.id.costTv);
        costIv = findViewById(R.id.costIv);
    }

    /**
     * Registers click handling for the sort tabs, filter open, confirm and overlay views, plus
     * keyboard search and pull-to-refresh or load-more.
     */
    private void initEvent() {
        normalTv.setOnClickListener(this);
        saleTv.setOnClickListener(this);
        hotTv.setOnClickListener(this);
        findViewById(R.id.costLl).setOnClickListener(this);
        findViewById(R.id.screenLl1).setOnClickListener(this);
        findViewById(R.id.confirmTv).setOnClickListener(this);
        findViewById(R.id.layoutRight).setOnClickListener(this);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a query. Returning false leaves the
                // event unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.d("STORE******", "搜索 = " + searchEt.getText().toString());
                    setSearchStr(searchEt.getText().toString());
                }
                return false;
            }
        });
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                list.clear();
                // Refresh clears the rows before resetting page and requesting page 1, so the
                // callback's append starts from an empty list.
                recommendAdapter.setmList(list);
                page = 1;
                getHttpList();
                // The spinner is ended after a fixed 1000 ms whether or not the request has
                // returned by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 千万别忘了告诉控件刷新完毕了哦！
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }, 1000);
            }

            // With total 23 and page size 10, pages 1 and 2 leave 20 rows, so page 3 is fetched.
            // After that 23 equals total, and the next pull only shows the no-more-data toast.
            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                if (total == list.size()) {
                    showToast("无更多数据");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 千万别忘了告诉控件刷新完毕了哦！
                            pullToRefreshLayout.loadmoreFinish(0);
                        }
                    }, 1000);
                } else {
                    // The page is raised before the request. The list callback's onError undoes
                    // this if the request fails.
                    page++;
                    getHttpList();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each sort tab sets searchType and resets paging. Tapping the tab that is already active
        // sends no request, and only the red highlight and price arrow icon change.
        switch (v.getId()) {
            //普通排序
            case R.id.normalTv:
                if (searchType != 10) {
                    page = 1;
                    list.clear();
                    recommendAdapter.setmList(list);
                    searchType = 10;
                    getHttpList();
                    normalTv.setTextColor(getResources().getColor(R.color.red));
                    hotTv.setTextColor(getResources().getColor(R.color.black1));
                    saleTv.setTextColor(getResources().getColor(R.color.black1));
                    costTv.setTextColor(getResources().getColor(R.color.black1));
                    costIv.setImageResource(R.mipmap.commodity_icon_default);
                }
                break;
            //销售排序
            case R.id.saleTv:
                if (searchType != 20) {
                    page = 1;
                    list.clear();
                    recommendAdapter.setmList(list);
                    searchType = 20;
                    getHttpList();
                    normalTv.setTextColor(getResources().getColor(R.color.black1));
                    hotTv.setTextColor(getResources().getColor(R.color.black1));
                    saleTv.setTextColor(getResources().getColor(R.color.red));
                    costTv.setTextColor(getResources().getColor(R.color.black1));
                    costIv.setImageResource(R.mipmap.commodity_icon_default);
                }
                break;
            //热度排序
            case R.id.hotTv:
                if (searchType != 30) {
                    page = 1;
                    list.clear();
                    recommendAdapter.setmList(list);
                    searchType = 30;
                    getHttpList();
                    normalTv.setTextColor(getResources().getColor(R.color.black1));
                    hotTv.setTextColor(getResources().getColor(R.color.red));
                    saleTv.setTextColor(getResources().getColor(R.color.black1));
                    costTv.setTextColor(getResources().getColor(R.color.black1));
                    costIv.setImageResource(R.mipmap.commodity_icon_default);
                }
                break;
            //价格排序
            case R.id.costLl:
                // Price sort toggles between 40 and 50. From any other mode the first tap selects
                // 40 with the down icon, and later taps flip 40 to 50 (up icon) and 50 back to 40
                // (down icon).
                if (searchType == 40 || searchType == 50) {
                    if (searchType == 40) {
                        page = 1;
                        list.clear();
                        recommendAdapter.setmList(list);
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
                        recommendAdapter.setmList(list);
                        searchType = 40;
                        getHttpList();
                        normalTv.setTextColor(getResources().getColor(R.color.black1));
                        hotTv.setTextColor(getResources().getColor(R.color.black1));
                        saleTv.setTextColor(getResources().getColor(R.color.black1));
                        costTv.setTextColor(getResources().getColor(R.color.red));
                        costIv.setImageResource(R.mipmap.commodity_icon_down);
                    }
                } else {
                    // Arriving from sort mode 10, 20 or 30 always starts price sorting at 40.
                    page = 1;
                    list.clear();
                    recommendAdapter.setmList(list);
                    searchType = 40;
                    getHttpList();
                    normalTv.setTextColor(getResources().getColor(R.color.black1));
                    hotTv.setTextColor(getResources().getColor(R.color.black1));
                    saleTv.setTextColor(getResources().getColor(R.color.black1));
                    costTv.setTextColor(getResources().getColor(R.color.red));
                    costIv.setImageResource(R.mipmap.commodity_icon_down);
                }
                break;
            //筛选点击
            case R.id.screenLl1:
                startSector(true);
                break;
            case R.id.confirmTv:
                // Confirm keeps the category string already built by the label listeners and takes
                // the two price fields as typed, reloading from page 1, then slides the panel
                // away.
                setCategoriesStr(categoriesStr, leastEt.getText().toString(), bestEt.getText().toString());
                startSector(false);
                break;
            case R.id.layoutRight:
                // Tapping the overlay outside the panel closes it without applying the price
                // fields. Category selections already changed categoriesStr and are used by the
                // next request.
                startSector(false);
                break;
        }
    }

    /**
     * true slides the panel in and shows the layoutRight overlay. false slides it out and hides
     * the overlay once the 500 ms slide has finished.
     */
    public void startSector(boolean isLeft) {
        if (isLeft) {
            screenLl.startAnimation(translateLeft);
            screenLl.setClickable(true);
            findViewById(R.id.layoutRight).setVisibility(View.VISIBLE);
        } else {
            screenLl.startAnimation(translateRight);
            screenLl.setClickable(false);
            // Hiding waits 500 ms, the slide duration, so the overlay stays visible while the
            // panel is moving out.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.layoutRight).setVisibility(View.GONE);
                }
            }, 500);
        }
    }

    private void initAnimation() {
        translateLeft.setDuration(500);
        translateLeft.setRepeatCount(0);
        // Fill-after keeps the panel at the animation's end position. Without it the panel would
        // jump back to its layout position when each slide ends.
        translateLeft.setFillAfter(true);

        translateRight.setDuration(500);
        translateRight.setRepeatCount(0);
        translateRight.setFillAfter(true);
    }

    /**
     * Builds one vertical block per root category in categoriesLl: a title TextView over a
     * LabelsView of that parent's children.
     */
    private void addLineLayout() {

        for (int i = 0; i < parentList.size(); i++) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = MathUtils.dipToPx(15, this);
            textView.setLayoutParams(params);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setText(parentList.get(i).getCategoryName());
            linearLayout.addView(textView);

            LabelsView labelsView = new LabelsView(this);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.topMargin = MathUtils.dipToPx(15, this);
            labelsView.setLayoutParams(params1);
            labelsView.setLabelBackgroundDrawable(getResources().getDrawable(R.drawable.bg_lab));
            labelsView.setLabelTextSize(MathUtils.dipToPx(14, this));
            labelsView.setLabelTextPadding(MathUtils.dipToPx(8, this), MathUtils.dipToPx(8, this), MathUtils.dipToPx(8, this), MathUtils.dipToPx(8, this));
            labelsView.setLabelTextColor(getResources().getColor(R.color.black1));
            labelsView.setLineMargin(MathUtils.dipToPx(10, this));
            // Each parent group has its own LabelsView, so single selection applies within a
            // group. Ids picked in different groups add up in categoriesStr, and a minimum of 0
            // lets a group end with nothing selected.
            labelsView.setSelectType(LabelsView.SelectType.SINGLE);
            labelsView.setMinSelect(0);
            labelsView.setMaxLines(0);
            labelsView.setWordMargin(MathUtils.dipToPx(10, this));
            ArrayList<ProductCategoriesModel> labels = new ArrayList<>();
            // Walks all children for every parent. A child joins this group only when its parent
            // id equals the parent's id.
            for (ProductCategoriesModel model : childList) {
                if (model.getParentCategoryId().equals(parentList.get(i).getId())) {
                    labels.add(model);
                }
            }

            labelsView.setLabels(labels,
                    new LabelsView.LabelTextProvider<ProductCategoriesModel>() {
                        @Override
                        public CharSequence getLabelText(TextView label, int position, ProductCategoriesModel data) {
                            return data.getCategoryName();
                        }
                    });

            // Keeps categoriesStr in sync with the labels: each selection appends ";" + id, each
            // deselection removes that id. For example "" becomes ";5", then ";5;9".
            labelsView.setOnLabelSelectChangeListener((label, data, isSelect, position) -> {
                ProductCategoriesModel model = (ProductCategoriesModel) data;
                if (isSelect) {
                    categoriesStr = categoriesStr + ";" + model.getId();
                } else {
                    // Deselecting removes that whole ";" + id, so ";3;7" loses ";7" and becomes
                    // ";3", and ";3;37" loses only ";3".
                    categoriesStr = (categoriesStr + ";").replace(";" + model.getId() + ";", ";");
                    // Drops the ";" added on the line above. For example ";5;9" plus ";" is
                    // ";5;9;", removing 9 gives ";5;", and the last character is cut to leave
                    // ";5".
                    categoriesStr = categoriesStr.substring(0, categoriesStr.length() - 1);
                }
            });
            linearLayout.addView(labelsView);
            categoriesLl.addView(linearLayout);
        }
    }
}
