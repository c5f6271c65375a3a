package com.norsavo.baichengfu.Contorller.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Adapter.MainDesignerAdapter;
import com.norsavo.baichengfu.Adapter.MainMenuAdapter;
import com.norsavo.baichengfu.Adapter.MyBannerAdapter;
import com.norsavo.baichengfu.Adapter.RecommendAdapter;
import com.norsavo.baichengfu.Adapter.TopicAdapter;
import com.norsavo.baichengfu.Bean.BannerModel;
import com.norsavo.baichengfu.Bean.DesignerModel;
import com.norsavo.baichengfu.Bean.HttpBean.BannerBean;
import com.norsavo.baichengfu.Bean.HttpBean.DesignerListBean;
import com.norsavo.baichengfu.Bean.HttpBean.IconBean;
import com.norsavo.baichengfu.Bean.HttpBean.NotifyCountBean;
import com.norsavo.baichengfu.Bean.HttpBean.ProductListBean;
import com.norsavo.baichengfu.Bean.HttpBean.TopicListBean;
import com.norsavo.baichengfu.Bean.IconModel;
import com.norsavo.baichengfu.Bean.ProductModel;
import com.norsavo.baichengfu.Bean.TopicModel;
import com.norsavo.baichengfu.Contorller.DesignerActivity;
import com.norsavo.baichengfu.Contorller.DesignerListActivity;
import com.norsavo.baichengfu.Contorller.MasterListActivity;
import com.norsavo.baichengfu.Contorller.NotifyOneActivity;
import com.norsavo.baichengfu.Contorller.OrderListActivity;
import com.norsavo.baichengfu.Contorller.PrototypeRoomListActivity;
import com.norsavo.baichengfu.Contorller.StoreActivity;
import com.norsavo.baichengfu.Contorller.StoreListActivity;
import com.norsavo.baichengfu.Contorller.TopicActivity;
import com.norsavo.baichengfu.Contorller.TopicListActivity;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.norsavo.baichengfu.View.CircularImageView;
import com.norsavo.baichengfu.View.MyHorizontalScrollView;
import com.norsavo.baichengfu.View.PullToRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.util.BannerUtils;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home tab. Lists and URLs live in fields, so they outlive the view, and initData fetches only
 * what is still empty and rebinds the rest.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

    private MyHorizontalScrollView horizontalScrollView;
    private CircularImageView mainIv;
    private ArrayList<String> bannerDataList = new ArrayList<>();
    private String bannerStr = null;
    private Banner banner;
    private ListView hotDesignerListView;
    private RecyclerView mainProductRv;
    private RecyclerView discussRv;
    private PullToRefreshLayout pullToRefreshLayout;
    private TextView notifyTv;

    private MainDesignerAdapter mainDesignerAdapter;
    private MyBannerAdapter myBannerAdapter;
    private RecommendAdapter recommendAdapter;
    private TopicAdapter topicAdapter;
    private ArrayList<IconModel> menuDatas = new ArrayList<>();

    private ArrayList<DesignerModel> designerModelArrayList = new ArrayList<>();
    private ArrayList<ProductModel> productModelArraylist = new ArrayList<>();
    private ArrayList<TopicModel> topicListBeanArrayList = new ArrayList<>();
    private int width;
    private SeekBar seekbar;

    private int limit = 10;
    private int page = 1;
    private int total = 0;

    @Override
    protected void afterOnCreated(Bundle savedInstanceState) {
        // Screen width in pixels. One full menu page is this wide, and short menu pages are sized
        // as fifths of it.
        width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Views and adapters must exist before initEvent attaches listeners and before initData
        // callbacks write into them.
        initView();
        initEvent();
        initData();

    }

    /**
     * Each section sends a request only when its cache is empty (or bannerStr is null). Otherwise
     * the cached list is handed back to its adapter.
     */
    private void initData() {
        if (bannerDataList.size() == 0) {
            //轮播图
            try {
                HttpMessgeUtil.getInstance().getBanner(20, new GenericsCallback<BannerBean>
                        (new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(BannerBean response, int id) {
                        if (response.isSuccess()) {
                            // A new list replaces the one given to the adapter in initView, so it
                            // must be passed on through setmDatas.
                            bannerDataList = new ArrayList<>();
                            for (BannerModel model : response.getData()) {
                                bannerDataList.add(model.getPicUrl());
                            }
                            myBannerAdapter.setmDatas(bannerDataList);
                        }
                    }

                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (bannerStr == null) {
            //Icon1
            try {
                // Only the first picture of type 50 is shown. If the reply is unsuccessful or has
                // no pictures, the image is hidden.
                HttpMessgeUtil.getInstance().getBanner(50, new GenericsCallback<BannerBean>
                        (new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(BannerBean response, int id) {
                        if (response.isSuccess() && response.getData().size() != 0) {
                            bannerStr = response.getData().get(0).getPicUrl();
                            // Once the user has left, the fragment has no activity to load with.
                            if (getActivity() != null) Glide.with(getActivity()).load(bannerStr).into(mainIv);
                        }else {
                            mainIv.setVisibility(View.GONE);
                        }

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //设计师列表
        if (designerModelArrayList.size() == 0) {
            try {
                // Body sent: {"data":{"searchType":20,"status":20},"limit":3,"page":1}, the first
                // page of three designers.
                JSONObject object1 = new JSONObject();
                JSONObject object2 = new JSONObject();
                object1.put("searchType", 20);
                object1.put("status", 20);
                object2.put("data", object1);
                object2.put("limit", 3);
                object2.put("page", 1);
                HttpMessgeUtil.getInstance().loadDesignerList(object2.toString(), new
                        GenericsCallback<DesignerListBean>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(DesignerListBean response, int id) {
                                if (response.isSuccess() && getActivity() != null) {
                                    // The field is replaced, not filled, so the click handler in
                                    // initEvent indexes the same list the adapter shows.
                                    designerModelArrayList = response.getData();
                                    if (mainDesignerAdapter != null) {
                                        mainDesignerAdapter.setmList(designerModelArrayList);
                                    }
                                    //不要忘了刷新
                                    StatusBarCompat.setListViewHeightBasedOnChildren(hotDesignerListView);

                                }

                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (mainDesignerAdapter != null) {
                mainDesignerAdapter.setmList(designerModelArrayList);
            }

        }
        //产品列表
        if (productModelArraylist.size() == 0) {
            try {
                // Body sent: {"data":{"isRecommend":1,"status":1},"limit":4,"page":1}, the first
                // page of four products.
                JSONObject object1 = new JSONObject();
                JSONObject object2 = new JSONObject();
                object1.put("isRecommend", 1);
                object1.put("status", 1);
                object2.put("data", object1);
                object2.put("limit", 4);
                object2.put("page", 1);
                HttpMessgeUtil.getInstance().loadProductList(object2.toString(), new
                        GenericsCallback<ProductListBean>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(ProductListBean response, int id) {
                                if (response.isSuccess()) {
                                    productModelArraylist = response.getData();
                                }
                                // Runs even when the reply is unsuccessful, rebinding whatever
                                // list is held.
                                if (recommendAdapter != null) {
                                    recommendAdapter.setmList(productModelArraylist);
                                }

                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (recommendAdapter != null) {
                recommendAdapter.setmList(productModelArraylist);
            }
        }
        // Topics are appended page by page, so only the first page is requested here.
        if (topicListBeanArrayList.size() == 0) {
            getTopicList();
        } else {
            if (topicAdapter != null) {
                topicAdapter.setmList(topicListBeanArrayList);
            }
        }
        // initMenu adds a new container to the scroll view on every call, so the menu is built
        // only while menuDatas is empty.
        if (menuDatas.size() == 0) {
            try {
                HttpMessgeUtil.getInstance().getIcon(new GenericsCallback<IconBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(IconBean response, int id) {
                        if (response.isSuccess() && getActivity() != null) {
                            menuDatas = response.getData();
                            initMenu(menuDatas);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Splits the icons into pages of 15, one grid RecyclerView per page, laid side by side in one
     * horizontal row. The first page is always a 5-column grid as wide as the screen. A later page
     * with 4 or fewer icons shrinks to one fifth of the width per icon. scorllWidth adds up the
     * widths of every page after the first and becomes the seekbar maximum, so scroll x maps
     * directly onto seekbar progress.
     */
    private void initMenu(ArrayList<IconModel> list) {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        horizontalScrollView.addView(linearLayout);

        // Ceiling division: 31 icons give 2 + 1 = 3 pages, and 30 give 2. With 0 icons there are 0
        // pages, so the seekbar stays visible with max 0.
        int pageCount = list.size() / 15 + (list.size() % 15 == 0 ? 0 : 1);
        int scorllWidth = 0;
        for (int i = 0; i < pageCount; i++) {
            ArrayList<IconModel> pageList = new ArrayList<>();
            pageList.addAll(getPageList(list, i));
            MainMenuAdapter mainMenuAdapter = new MainMenuAdapter(pageList, getContext());
            // With width 1080, a later page of 3 icons is 1080 / 5 * 3 = 648 px wide, and a page
            // of 5 or more takes the full 1080.
            LinearLayout.LayoutParams params = (pageList.size() <= 4 && i != 0) ? new LinearLayout
                    .LayoutParams((int) (width / 5.0f * pageList.size()), LinearLayout.LayoutParams.WRAP_CONTENT) :
                    new LinearLayout
                            .LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                // The first page is skipped because it is already in view at scroll offset 0. With
                // 18 icons and width 1080, scorllWidth = 648.
                scorllWidth += (pageList.size() > 4) ? width : (int) (width / 5.0f * pageList.size());
            }
            RecyclerView recyclerView = new RecyclerView(getContext());
            recyclerView.setLayoutParams(params);
            if (i == 0) {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));

            } else {
                // On a short page the column count equals the icon count, so each cell keeps the
                // one-fifth width.
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), (pageList.size() <= 4 ? pageList.size() : 5)));

            }
            recyclerView.setAdapter(mainMenuAdapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            linearLayout.addView(recyclerView);
            // Copied for the lambda. It maps a position within the page back to menuDatas, so page
            // 1, item 2 gives index 2 + 1 * 15 = 17.
            int finalI = i;
            mainMenuAdapter.setOnItemClickListener((menuStr, position) -> {
                Log.d("SZIP******", "POS = " + menuStr);
                // menuStr is the icon label. The listed labels open fixed screens, and any other label
                // is treated as a store category.
                switch (menuStr) {
                    case "设计部":
                        startActivity(new Intent(getActivity(), DesignerListActivity.class));
                        break;
                    case "安装部":
                        startActivity(new Intent(getActivity(), MasterListActivity.class));
                        break;
                    case "售后":
                        Intent intent1 = new Intent(getActivity(), OrderListActivity.class);
                        // The value 70 is passed to OrderListActivity unchanged.
                        intent1.putExtra("state", 70);
                        startActivity(intent1);
                        break;
                    case "商城":
                        Intent intent2 = new Intent();
                        intent2.setClass(getActivity(), StoreListActivity.class);
                        startActivity(intent2);
                        break;
                    case "全屋展厅":
                        startActivity(new Intent(getActivity(), PrototypeRoomListActivity.class));
                        break;
                    case "话题":
                        Intent intent4 = new Intent();
                        intent4.setClass(getActivity(), TopicListActivity.class);
                        startActivity(intent4);
                        break;
                    default:
                        Intent intent3 = new Intent();
                        // Reads menuDatas, not pageList, which is why the page offset is added.
                        intent3.putExtra("parentCategoryId", menuDatas.get(position + finalI * 15).getCategoriesId());
                        intent3.setClass(getActivity(), StoreListActivity.class);
                        startActivity(intent3);
                }
            });
        }
        if (pageCount == 1) {
            seekbar.setVisibility(View.GONE);
        } else {
            seekbar.setMax(scorllWidth);
        }

    }

    /**
     * Returns list items from count * 15 up to, but not including, min((count + 1) * 15, size).
     * With size 31 and count 2, only index 30 is returned.
     */
    private ArrayList<IconModel> getPageList(ArrayList<IconModel> list, int count) {
        ArrayList<IconModel> pageList = new ArrayList<>();
        for (int i = count * 15; i < ((count + 1) * 15 > list.size() ? list.size() : (count + 1) * 15);
             i++) {
            pageList.add(list.get(i));
        }
        return pageList;
    }

    /**
     * The unread count is requested on every resume, so the badge updates after returning from
     * other screens. This relies on the application already holding a user info bean.
     */
    @Override
    public void onResume() {
        super.onResume();
        //未读消息数量
        try {
            HttpMessgeUtil.getInstance().postGetUnreadMessage(((MyApplication)getActivity().getApplicationContext()).getUserInfoBean().getId(), new
                    GenericsCallback<NotifyCountBean>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(NotifyCountBean response, int id) {
                            if (response.isSuccess()) {
                                // The badge shows the sum of the four counts and is hidden when
                                // the sum is 0. It is left unchanged when the reply is
                                // unsuccessful.
                                int count = 0;
                                count += response.getData().getGgCount();
                                count += response.getData().getHdCount();
                                count += response.getData().getPlCount();
                                count += response.getData().getSysCount();
                                if (count != 0) {
                                    notifyTv.setText(count + "");
                                    notifyTv.setVisibility(View.VISIBLE);
                                } else {
                                    notifyTv.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the current page with an empty filter and appends the results. page must be
     * advanced before calling this for the next page, or the same items are appended twice.
     */
    private void getTopicList() {
        try {
            JSONObject object1 = new JSONObject();
            JSONObject object2 = new JSONObject();
            object2.put("data", object1);
            object2.put("limit", limit);
            object2.put("page", page);

            HttpMessgeUtil.getInstance().loadTopicList(object2.toString(), new
                    GenericsCallback<TopicListBean>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (page > 1) page--;
                            pullToRefreshLayout.loadmoreFinish(1);
                        }

                        @Override
                        public void onResponse(TopicListBean response, int id) {
                            if (response.isSuccess()) {
                                // A failed reply or a network error steps page back and ends the
                                // load-more indicator as failed.
                                pullToRefreshLayout.loadmoreFinish(0);
                                // onLoadMore compares this total with the loaded count to decide
                                // whether another page exists.
                                total = response.getTotal();
                                topicListBeanArrayList.addAll(response.getData());
                                if (topicAdapter != null) {
                                    topicAdapter.setmList(topicListBeanArrayList);
                                }
                            } else {
                                if (page > 1) page--;
                                pullToRefreshLayout.loadmoreFinish(1);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapters wrap the field lists, and initData later replaces or fills them.
     */
    private void initView() {
        mainIv = getView().findViewById(R.id.mainIv);
        notifyTv = getView().findViewById(R.id.notifyTv);
        //轮播图的初始化
        banner = getView().findViewById(R.id.banner);
        myBannerAdapter = new MyBannerAdapter(bannerDataList, getContext());
        banner.setAdapter(myBannerAdapter);
        banner.setIndicator(new CircleIndicator(getContext()));
        banner.setIndicatorSelectedColorRes(R.color.red);
        banner.setIndicatorNormalColorRes(R.color.gray1);
        banner.setIndicatorGravity(IndicatorConfig.Direction.RIGHT);
        banner.setIndicatorSpace(BannerUtils.dp2px(20));
        banner.setIndicatorMargins(new IndicatorConfig.Margins((int) BannerUtils.dp2px(10)));
        banner.setIndicatorWidth(10, 20);
        //初始化菜单
        horizontalScrollView = getView().findViewById(R.id.menuSv);
        //初始化滚动条
        seekbar = getView().findViewById(R.id.seekbar);
        //初始化热门设计师
        hotDesignerListView = getView().findViewById(R.id.hotDesignerListView);
        mainDesignerAdapter = new MainDesignerAdapter(designerModelArrayList, getActivity());
        hotDesignerListView.setAdapter(mainDesignerAdapter);
        StatusBarCompat.setListViewHeightBasedOnChildren(hotDesignerListView);
        //初始化产品显示框
        mainProductRv = getView().findViewById(R.id.mainProductRv);
        mainProductRv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recommendAdapter = new RecommendAdapter(productModelArraylist, getActivity());
        mainProductRv.setAdapter(recommendAdapter);
        mainProductRv.setHasFixedSize(true);
        mainProductRv.setNestedScrollingEnabled(false);
        //初始化discuss
        discussRv = getView().findViewById(R.id.discussRv);
        // Starts with its own empty list. Topics reach it only through setmList.
        topicAdapter = new TopicAdapter(new ArrayList<>(), getContext());
        StaggeredGridLayoutManager staggeredGridLayoutManager = new
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        discussRv.setLayoutManager(staggeredGridLayoutManager);
        discussRv.setAdapter(topicAdapter);
        discussRv.setHasFixedSize(true);
        discussRv.setNestedScrollingEnabled(false);
        //头部尾部的初始化
        pullToRefreshLayout = getView().findViewById(R.id.refresh_view);
        // Pull-down is turned off, so only load-more at the bottom is used.
        pullToRefreshLayout.setCanDown(false);
    }

    private void initEvent() {
        getView().findViewById(R.id.mainIv).setOnClickListener(this);
        getView().findViewById(R.id.moreTv1).setOnClickListener(this);
        getView().findViewById(R.id.moreTv2).setOnClickListener(this);
        getView().findViewById(R.id.moreTv3).setOnClickListener(this);
        getView().findViewById(R.id.notifyRl).setOnClickListener(this);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

                // Refresh reloads no data. It only closes the indicator after one second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        pullToRefreshLayout.refreshFinish(0);

                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // The end is reached when the loaded count equals the server total. Until the
                // first reply, total is 0, so it only matches an empty list.
                if (total == topicListBeanArrayList.size()) {
                    showToast("无更多数据");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            pullToRefreshLayout.loadmoreFinish(0);

                        }
                    }, 1000);
                } else {
                    // Advanced before the request so that getTopicList asks for the next page.
                    page += 1;
                    getTopicList();
                }
            }
        });
        topicAdapter.setOnItemClickListener(position -> Log.d("SZIP******", "Discuss POS = " + position));
        hotDesignerListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getActivity(), DesignerActivity.class);
            // position indexes designerModelArrayList, which the designer callback replaces
            // together with the adapter data.
            intent.putExtra("id", designerModelArrayList.get(position).getId());
            startActivity(intent);
        });
        recommendAdapter.setOnItemClickListener(position -> {
            Intent intent = new Intent(getActivity(), StoreActivity.class);
            intent.putExtra("id", productModelArraylist.get(position).getId());
            getActivity().startActivity(intent);

        });
        topicAdapter.setOnItemClickListener(position -> {
            Intent intent = new Intent(getActivity(), TopicActivity.class);
            intent.putExtra("id", topicListBeanArrayList.get(position).getId());
            getActivity().startActivity(intent);
        });
        horizontalScrollView.setOnScrollListener(new MyHorizontalScrollView.OnScrollListener() {
            @Override
            public void onScroll(int x) {
                Log.d("MENU******", "x = " + x);
                // The raw scroll x in pixels. It lines up with the seekbar max, which initMenu
                // sets from page widths in pixels.
                seekbar.setProgress(x);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moreTv1:
                startActivity(new Intent(getActivity(), DesignerListActivity.class));
                break;
            case R.id.moreTv2:
                startActivity(new Intent(getActivity(), StoreListActivity.class));
                break;
            case R.id.moreTv3:
                startActivity(new Intent(getActivity(), TopicListActivity.class));
                break;
            case R.id.notifyRl:
                startActivity(new Intent(getActivity(), NotifyOneActivity.class));
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }
}
