/*
 * Shows one product's detail page for the id passed in the launching intent. It loads the product
 * over the network and, once the response arrives, fills in the banner, price, promotion and
 * prepaid rows, a spec picker built in code, and a two-tab pager. Label picks in the picker fill
 * styles, and getProduct matches them against the product's configs to set product. Add-to-cart
 * and buy act only while the picker panel is visible and selected is true. The favourite state is
 * kept in collectIv's tag and in the app-wide product list, and leaving while unfavourited sets
 * result code 100.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bumptech.glide.Glide;
import com.donkingliang.labels.LabelsView;
import com.google.android.material.tabs.TabLayout;
import com.norsavo.baichengfu.Adapter.MyBannerAdapter;
import com.norsavo.baichengfu.Adapter.MyPagerAdapter;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.ProductBean;
import com.norsavo.baichengfu.Bean.OrderProductModel;
import com.norsavo.baichengfu.Bean.ProductModel;
import com.norsavo.baichengfu.Bean.ProductStandardEntity;
import com.norsavo.baichengfu.Bean.StandardConfigEntity;
import com.norsavo.baichengfu.Contorller.Fragment.StoreFragment.ProductCommentFragment;
import com.norsavo.baichengfu.Contorller.Fragment.StoreFragment.ProductInfoFragment;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.MathUtils;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.norsavo.baichengfu.View.CircularImageView;
import com.norsavo.baichengfu.View.MyViewPager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.util.BannerUtils;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;

import org.json.JSONException;

/**
 * Acts as its own click listener, so initEvent points every button at the single switch in
 * onClick.
 */
public class StoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled in by initView once the product has loaded; numTv shows the quantity held in num.
     */
    private TextView productNameTv, stockTv, styleStrTv, priceTv, marketRiceTv, salesTv, wantTv,numTv, mainStyleStrTv,prepaidTv;

    /**
     * Taken from the "id" intent extra, then used to load the product, to toggle the favourite, to
     * check the app's favourite list and to build the comments page.
     */
    private String productId;

    /**
     * Its tag is either "check" or "uncheck", and onClick and onKeyDown read the tag to know the
     * current favourite state.
     */
    private ImageView collectIv;
    private MyViewPager mPager;
    private TabLayout mTab;
    /**
     * Labels for the custom tab views; index i must match the fragment at index i in fragments.
     */
    private String[] tabs;
    /**
     * Page order is the info fragment, then the comments fragment, and the tab positions follow
     * this order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private MyPagerAdapter myPagerAdapter;
    private CircularImageView productIv;

    /**
     * Stays null until a successful load, and the click listeners are attached only after it is
     * set, so the handlers in onClick can read it.
     */
    private ProductModel model;
    private LinearLayout activityLl,prepaidLl;
    private RelativeLayout selectLl;

    private MyApplication app;

    /**
     * The config matched by getProduct for the current full selection, or null when nothing has
     * matched.
     */
    private StandardConfigEntity product;

    /**
     * Both lists are replaced by the model's own lists when the load succeeds, so the empty lists
     * here only cover the time before that.
     */
    private ArrayList<StandardConfigEntity> standardConfigEntityListArrayList = new ArrayList<StandardConfigEntity>();
    private ArrayList<ProductStandardEntity> productStandardEntityLists = new ArrayList<ProductStandardEntity>();

    /**
     * One slot per standard row, in the same order as productStandardEntityLists and the rows
     * built by addLineLayout; a null slot means that row has no label picked.
     */
    private String[] styles;
    private boolean selected = false;
    /**
     * Purchase quantity, kept between 1 and 99 by the add and subtract buttons. getProduct has a
     * local with the same name that does not touch this field.
     */
    private int num = 1;

    private ScrollView styleScroll;
    private Banner banner;
    /**
     * Cover image URLs shown in the banner, or an empty list when the product has none.
     */
    private ArrayList<String> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden here because the layout supplies its own back, share and
        // favourite buttons.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_store);
        app = (MyApplication) getApplicationContext();
        // The whole page depends on this id, since initData sends it to the product request.
        productId = getIntent().getStringExtra("id");
        // Only the request is started here. Views and listeners are set up in the response,
        // because they need model.
        initData();
    }

    /**
     * Fetches the product. On success with status 1 it builds the page; on a request error, a
     * failed response or any other status it shows a message and closes the activity.
     */
    private void initData(){
        try {
            HttpMessgeUtil.getInstance().loadProduct(productId,new GenericsCallback<ProductBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    showToast("加载失败");
                    finish();
                }

                @Override
                public void onResponse(ProductBean response, int id) {
                    if(response.isSuccess()){
                        // A product counts as available only when data is present and its status
                        // equals 1.
                        if(response.getData()!=null&&response.getData().getStatus()==1){
                            model = response.getData();
                            productStandardEntityLists = model.getProductStandardEntityList();
                            // styles is sized before initView because the label listeners that
                            // addLineLayout creates write into it by row index.
                            styles = new String[productStandardEntityLists.size()];
                            standardConfigEntityListArrayList = model.getStandardConfigEntityList();
                            // initView must come before initEvent, because initEvent sets a
                            // listener on collectIv, which initView looks up. initPager also needs
                            // the mTab and mPager fields that initView fills.
                            initView();
                            initEvent();
                            intiAnimation();
                            initPager();
                        }else {
                            showToast("商品已经下架");
                            finish();
                        }
                    }else{
                        showToast("商品已经下架");
                        finish();
                    }
                }
            });
        } catch (JSONException e) {
            // loadProduct declares JSONException; in that case the error is only printed and the
            // page stays empty.
            e.printStackTrace();
        }
    }

    private void initEvent() {
        findViewById(R.id.styleLl).setOnClickListener(this);
        findViewById(R.id.addCarTv).setOnClickListener(this);
        findViewById(R.id.buyTv).setOnClickListener(this);
        findViewById(R.id.cancelIv).setOnClickListener(this);
        findViewById(R.id.backIv).setOnClickListener(this);
        findViewById(R.id.addTv).setOnClickListener(this);
        findViewById(R.id.subTv).setOnClickListener(this);
        findViewById(R.id.shareIv).setOnClickListener(this);
        findViewById(R.id.serviceIv).setOnClickListener(this);
        collectIv.setOnClickListener(this);
    }

    /**
     * Slides the view in from one full view height below its place up to its place, for opening
     * the spec panel.
     */
    private TranslateAnimation translateTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f);
    /**
     * Slides the view from its place down by its own height, for closing the spec panel.
     */
    private TranslateAnimation translateBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 1.0f);

    /**
     * Both slides last 500 ms, which matches the delay startSector waits before hiding the panel.
     * fillAfter keeps each slide's end position once it has run.
     */
    private void intiAnimation(){
        translateTop.setDuration(500);
        translateTop.setRepeatCount(0);
        translateTop.setFillAfter(true);

        translateBottom.setDuration(500);
        translateBottom.setRepeatCount(0);
        translateBottom.setFillAfter(true);
    }

    private void initView(){
        tabs = new String[]{"详情","有料"};
        mTab = (TabLayout)findViewById(R.id.tablayout);
        mPager = (MyViewPager)findViewById(R.id.viewpager);
        selectLl = (RelativeLayout)findViewById(R.id.selectLl);
        activityLl = findViewById(R.id.activityLl);
        prepaidLl = findViewById(R.id.prepaidLl);
        prepaidTv = findViewById(R.id.prepaidTv);
        productNameTv = findViewById(R.id.productNameTv);
        stockTv = findViewById(R.id.stockTv);
        mainStyleStrTv = findViewById(R.id.mainStyleStrTv);
        styleStrTv = findViewById(R.id.styleTv);
        marketRiceTv = findViewById(R.id.marketPriceTv);
        priceTv = findViewById(R.id.priceTv);
        salesTv = findViewById(R.id.salesTv);
        wantTv = findViewById(R.id.wantTv);
        numTv = findViewById(R.id.numTv);
        collectIv = (ImageView) findViewById(R.id.collectIv);
        productIv = (CircularImageView)findViewById(R.id.productIv);

        // The starting favourite state comes from the app's cached list of favourited product ids.
        if(app.getProductList().contains(productId)){
            collectIv.setImageResource(R.mipmap.commodity_btn_shoucang_pre);
            collectIv.setTag("check");
        }else{
            collectIv.setImageResource(R.mipmap.commodity_btn_shoucang);
            collectIv.setTag("uncheck");
        }


        // A point value of 0 hides the promotion row. Otherwise %d%% prints the value with a
        // percent sign, so a point of 5 reads "5%".
        if(model.getPoint()==0){
            activityLl.setVisibility(View.GONE);
        }else {
            ((TextView)findViewById(R.id.activityTv)).setText(String.format("积分可直接抵扣金额，下单该宝贝可返%d%%积分",model.getPoint()));
        }

        // A prepaid ratio of 100 hides the prepaid row. Otherwise %.1f%% prints one decimal, so a
        // ratio of 30 reads "30.0%".
        if(model.getPrepaidRatio()==100){
            prepaidLl.setVisibility(View.GONE);
        }else {
            ((TextView)findViewById(R.id.prepaidTv)).setText(String.format("该商品支持预付%.1f%%定金，余款货到付款",model.getPrepaidRatio()));
        }

        if(model.getCoverImages()!=null) {
            // Cover images arrive as one ';'-separated string. For example "a.jpg;b.jpg" gives two
            // banner pages.
            imageList = new ArrayList<String>(Arrays.asList(model.getCoverImages().split(";")));
        }else{
            imageList = new ArrayList<String>();
        }
        banner = findViewById(R.id.banner);
        banner.setAdapter(new MyBannerAdapter(imageList,this));
        banner.setIndicator(new CircleIndicator(this));
        banner.setIndicatorSelectedColorRes(R.color.red);
        banner.setIndicatorNormalColorRes(R.color.gray1);
        banner.setIndicatorGravity(IndicatorConfig.Direction.RIGHT);
        banner.setIndicatorSpace(BannerUtils.dp2px(20));
        banner.setIndicatorMargins(new IndicatorConfig.Margins((int)BannerUtils.dp2px(10)));
        banner.setIndicatorWidth(10, 20);

        // The panel thumbnail starts as the first cover image, and a matched config's picture
        // replaces it later.
        if(model.getCoverImages()!=null) {
            Glide.with(this).load(model.getCoverImages().split(";")[0]).into(productIv);
        }

        // These tabs get their look later in initPager, which sets a custom view on each tab and
        // labels it from tabs.
        mTab.addTab(mTab.newTab().setText("详情"));
        mTab.addTab(mTab.newTab().setText("有料"));

        productNameTv.setText(model.getProductName());
        priceTv.setText("¥ "+model.getPrice());
        marketRiceTv.setText("¥ "+model.getPrice());
        salesTv.setText("销量"+model.getSalesVolume());

        // The spec rows are built in code because their count depends on how many standards the
        // product has. The ScrollView gets this one container as its child.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        styleScroll = (ScrollView)findViewById(R.id.styleScroll);
        styleScroll.addView(linearLayout);
        addLineLayout(linearLayout);

    }

    /**
     * For each standard, adds a vertical block with the standard's name and a single-select
     * LabelsView of its values. Row i writes only to styles[i].
     */
    private void addLineLayout(LinearLayout linearLayout){
        for(int i = 0;i<productStandardEntityLists.size();i++){

            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView textView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = MathUtils.dipToPx(15,this);
            textView.setLayoutParams(params);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setText(productStandardEntityLists.get(i).getStandardName());
            layout.addView(textView);

            LabelsView labelsView = new LabelsView(this);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.topMargin = MathUtils.dipToPx(15,this);
            labelsView.setLayoutParams(params1);
            labelsView.setLabelBackgroundDrawable(getResources().getDrawable(R.drawable.bg_lab));
            labelsView.setLabelTextColor(getResources().getColor(R.color.black1));
            labelsView.setLabelTextSize(44);
            labelsView.setLabelTextPadding(MathUtils.dipToPx(10,this),MathUtils.dipToPx(5,this),MathUtils.dipToPx(10,this),MathUtils.dipToPx(5,this));
            labelsView.setLabelTextColor(getResources().getColor(R.color.black));
            labelsView.setLineMargin(MathUtils.dipToPx(10,this));
            // Single select with a minimum of 0 lets the user tap a picked label again to clear
            // it. The listener then gets isSelect false and resets the slot to null.
            labelsView.setSelectType(LabelsView.SelectType.SINGLE);
            labelsView.setMinSelect(0);
            // A max line count of 0 is passed so the labels are not capped to a fixed number of
            // lines.
            labelsView.setMaxLines(0);
            labelsView.setWordMargin(MathUtils.dipToPx(10,this));

            // The values come from the standard's ';'-separated childList. For example "Red;Blue"
            // gives two labels.
            labelsView.setLabels(Arrays.asList(model.getProductStandardEntityList().get(i).getChildList().split(";")));
            // The loop index is copied into an effectively final local so the anonymous listener
            // can capture which styles slot it owns.
            int finalI = i;
            labelsView.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
                @Override
                public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                    // selected is set true and then cleared by any empty slot, so it ends true
                    // only when every standard row has a value and getProduct found its config.
                    // Add-to-cart and buy both rely on this to use product.
                    selected = true;
                    if(isSelect){
                        // The label's shown text is stored as the value, and getProduct compares
                        // this same text with each config's compose.
                        styles[finalI] = label.getText().toString();
                    }else{
                        styles[finalI] = null;
                    }
                    // Joins the filled slots with a leading ';' that substring(1) then removes.
                    // For example {"Red","L"} builds ";Red;L" and shows "Red;L". Empty slots are
                    // skipped, so the text can show a partial pick.
                    StringBuffer stringBuffer = new StringBuffer();
                    for(String s:styles){
                        if(s!=null){
                            stringBuffer.append(";"+s);
                        }else{
                            selected = false;
                        }
                    }
                    if(stringBuffer.length()!=0){
                        styleStrTv.setText("已选择\""+stringBuffer.toString().substring(1)+"\"");
                        mainStyleStrTv.setText("已选择\""+stringBuffer.toString().substring(1)+"\"");
                        // The config lookup runs only when no slot is empty. If it finds nothing,
                        // selected falls back to false and the order buttons keep refusing.
                        if(selected){
                            getProduct();
                            selected = product != null;
                        }
                    }else{
                        styleStrTv.setText("请选择规格");
                        mainStyleStrTv.setText("请选择规格");
                    }

                    // Once a config has matched, its picture, price and stock are shown in the
                    // panel and on the main page.
                    if(product!=null){
                        Glide.with(StoreActivity.this).load(product.getPictureUrl()).into(productIv);
                        priceTv.setText("¥"+product.getPrice());
                        stockTv.setText("库存还剩"+product.getStock()+"件");
                        marketRiceTv.setText("¥"+product.getPrice());
                    }
                }
            });

            layout.addView(labelsView);
            linearLayout.addView(layout);
        }
    }

    // Picks the first config whose compose matches every selected style.
    private void getProduct(){
        // A config matches when the count of selected style values found in its ';'-separated
        // compose equals the number of standards. For example, styles {"Red","L"} against compose
        // "Red;L" gives 2 == 2 and matches, while "Red;M" gives 1 and is skipped. If nothing
        // matches, product is null.
        product = null;
        // Configs are tried in list order, and the first one that reaches the full count wins.
        for(StandardConfigEntity entity:standardConfigEntityListArrayList){
            int num = 0;
            for(int i = 0;i<styles.length;i++){
                // Empty slots add nothing to the count. Because the caller runs this only when
                // every slot is filled, no slot is skipped on that path.
                if(styles[i]==null){
                    continue;
                }else{
                    // A config's compose lists its values separated by ';', in any order, since
                    // each selected value is searched across the whole array.
                    String[] compose = entity.getCompose().split(";");
                    for(String s:compose){
                        if(s.equals(styles[i])){
                            num++;
                        }
                    }
                }
            }
            // The count is compared with the number of slots, not with the number of compose
            // parts.
            if(num==styles.length){
                Log.d("SZIP******","compose = "+entity.getCompose());
                product = entity;
                return;
            }
        }
    }


    /**
     * Builds the pager with the info page, which gets the profile text, and the comments page,
     * which gets the product id. Both also receive mPager.
     */
    private void initPager() {
        ProductInfoFragment productInfoFragment = new ProductInfoFragment(model.getProfile(),mPager);
        ProductCommentFragment additionFragment = new ProductCommentFragment(productId,mPager);
        fragments.add(productInfoFragment);
        fragments.add(additionFragment);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page that is showing is moved to
        // the resumed state.
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        myPagerAdapter.setFragmentArrayList(fragments);
        mPager.setAdapter(myPagerAdapter);
        // resetHeight is called with the page index, here the first page, and again on each tab
        // change before the page switches.
        mPager.resetHeight(0);
        // Links the tab strip to the pager so that swiping and tapping stay in step.
        mTab.setupWithViewPager(mPager);

        // Each tab gets the shared custom layout, with its label taken from tabs. The first tab is
        // marked selected by hand because the selection listener is attached only after this loop.
        for(int i = 0; i<myPagerAdapter.getCount(); i++){
            TabLayout.Tab tab =  mTab.getTabAt(i);
            tab.setCustomView(R.layout.tab_layout);
            if(i==0){
                tab.getCustomView().findViewById(R.id.main_tv).setSelected(true);
            }
            ((TextView)tab.getCustomView().findViewById(R.id.main_tv)).setText(tabs[i]);
        }

        // The selected state of the custom label drives its look, so selection and unselection
        // must both update it.
        mTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.main_tv).setSelected(true);
                // The height is reset for the new position before the page is switched to it.
                mPager.resetHeight(tab.getPosition());
                mPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.main_tv).setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * true slides the spec panel in and shows and enables the styleRl overlay right away. false
     * slides the panel out and disables clicks at once, but hides both views only after 500 ms, so
     * the slide-out animation can finish before they become GONE.
     */
    public void startSector(boolean isStart){
        if(isStart){
            selectLl.startAnimation(translateTop);
            findViewById(R.id.styleRl).setClickable(true);
            selectLl.setVisibility(View.VISIBLE);
            findViewById(R.id.styleRl).setVisibility(View.VISIBLE);
        }else{
            selectLl.startAnimation(translateBottom);
            findViewById(R.id.styleRl).setClickable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.styleRl).setVisibility(View.GONE);
                    selectLl.setVisibility(View.GONE);
                }
            },500);
        }
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.styleLl:
                startSector(true);
                break;
            case R.id.backIv:
                // Leaving while the product is unfavourited returns result code 100 to the caller.
                // onKeyDown does the same for the hardware back key.
                if(collectIv.getTag().equals("uncheck")){
                    setResult(100);
                }
                finish();
                break;
            case R.id.cancelIv:
                startSector(false);
                break;
            case R.id.addTv:
                // Quantity goes up by 1 to at most 99; a tap at 99 does nothing.
                if(num<99){
                    num = num+1;
                    numTv.setText(""+num);
                }
                break;
            case R.id.subTv:
                // Quantity goes down by 1 but never below 1.
                if(num>1){
                    num = num-1;
                    numTv.setText(""+num);
                }
                break;
            case R.id.collectIv:
                // The progress dialog is given a 5000 ms limit and is dismissed in the success
                // branches below.
                ProgressHudModel.newInstance().show(this, "请稍等...", "网络请求超时，请检查手机网络", 5000);
                try {
                    // The tag decides the direction: "check" sends a request to remove the
                    // favourite, and "uncheck" sends a request to add it.
                    if(collectIv.getTag().equals("check")){
                        HttpMessgeUtil.getInstance().storeProduct(false,app.getUserInfoBean().getId(), productId, new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(BaseApi response, int id) {
                                // The icon, tag and cached list change only after the server
                                // reports success, so all three keep matching the server state.
                                if(response.isSuccess()){
                                    ProgressHudModel.newInstance().diss();
                                    collectIv.setImageResource(R.mipmap.commodity_btn_shoucang);
                                    collectIv.setTag("uncheck");
                                    app.getProductList().remove(productId);
                                }
                            }
                        });
                    }else{
                        HttpMessgeUtil.getInstance().storeProduct(true,app.getUserInfoBean().getId(), productId, new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(BaseApi response, int id) {
                                if(response.isSuccess()){
                                    ProgressHudModel.newInstance().diss();
                                    collectIv.setImageResource(R.mipmap.commodity_btn_shoucang_pre);
                                    collectIv.setTag("check");
                                    app.getProductList().add(productId);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.addCarTv:
                // The first tap only opens the spec panel; a tap while the panel is visible tries
                // the action.
                if(selectLl.getVisibility()==View.VISIBLE){
                    // selected is true only after getProduct has matched a config, so product is
                    // set here.
                    if(selected){
                        try {
                            ProgressHudModel.newInstance().show(this, "请稍等...", "网络请求超时，请检查手机网络情况！", 5000);
                            // Sends the user id, the config's picture, id, product id, compose and
                            // price, the chosen quantity, and the product's name, freight and
                            // prepaid ratio.
                            HttpMessgeUtil.getInstance().updownShopCar(
                                    app.getUserInfoBean().getId(),
                                    product.getPictureUrl(),
                                    num,
                                    product.getId(),
                                    product.getProductId(),
                                    product.getCompose(),
                                    product.getPrice(),
                                    model.getProductName(),
                                    model.getFreight(),
                                    model.getPrepaidRatio(),
                                    new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(BaseApi response, int id) {
                                    // On a failed response the dialog is left to its timeout and
                                    // no message is shown.
                                    if(response.isSuccess()){
                                        ProgressHudModel.newInstance().diss();
                                        showToast("添加到购物车成功");
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        showToast("请先选好规格");
                    }
                }else{
                    startSector(true);
                }
                break;
            case R.id.buyTv:
                if(selectLl.getVisibility()==View.VISIBLE){
                    if(selected){
                        // The order page receives a one-item list of OrderProductModel, stored
                        // under "list" in a bundle that is put in the "data" extra.
                        Intent intent = new Intent(StoreActivity.this, ConfirmOrderActivity.class);
                        ArrayList<OrderProductModel> list = new ArrayList<>();
                        list.add(new OrderProductModel(
                                product.getId(),
                                product.getPictureUrl(),
                                num,
                                product.getProductId(),
                                product.getCompose(),
                                product.getPrice(),
                                model.getProductName(), product.getMarketPrice(),
                                model.getFreight(),
                                model.getPrepaidRatio()));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", list);
                        intent.putExtra("data", bundle);
                        startActivity(intent);
                    }else {
                        showToast("请先选好规格");
                    }
                }else{
                    startSector(true);
                }
                break;
            case R.id.shareIv:
                // Opens a share board for four platforms. Each choice builds a link card titled
                // with the product name and shares it to that same platform with the shared
                // callback.
                new ShareAction(StoreActivity.this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                                // The QQ and WEIXIN branches add the guide-price text as the
                                // description.
                                if (share_media==SHARE_MEDIA.QQ){
                                    UMWeb web = new UMWeb("http://www.baidu.com/");
                                    web.setTitle(model.getProductName());
                                    web.setDescription(String.format("指导价¥"+model.getPrice()));
                                    // The thumbnail is the first cover image; without cover
                                    // images none is set. The QZONE and WEIXIN_CIRCLE branches set
                                    // no description.
                                    if(model.getCoverImages()!=null) web.setThumb(new UMImage(StoreActivity.this, model.getCoverImages().split(";")[0]));
                                    new ShareAction(StoreActivity.this)
                                            .setPlatform(SHARE_MEDIA.QQ)
                                            .withMedia(web)
                                            .setCallback(listener).share();
                                }else if (share_media==SHARE_MEDIA.WEIXIN){
                                    // Same card as the QQ branch, but shared to WEIXIN.
                                    UMWeb web = new UMWeb("http://www.baidu.com/");
                                    web.setTitle(model.getProductName());
                                    web.setDescription(String.format("指导价¥"+model.getPrice()));
                                    if(model.getCoverImages()!=null) web.setThumb(new UMImage(StoreActivity.this, model.getCoverImages().split(";")[0]));
                                    new ShareAction(StoreActivity.this)
                                            .setPlatform(SHARE_MEDIA.WEIXIN)
                                            .withMedia(web)
                                            .setCallback(listener).share();
                                }else if (share_media==SHARE_MEDIA.QZONE){
                                    // Title and thumbnail only, shared to QZONE.
                                    UMWeb web = new UMWeb("http://www.baidu.com/");
                                    web.setTitle(model.getProductName());
                                    if(model.getCoverImages()!=null) web.setThumb(new UMImage(StoreActivity.this, model.getCoverImages().split(";")[0]));
                                    new ShareAction(StoreActivity.this)
                                            .setPlatform(SHARE_MEDIA.QZONE)
                                            .withMedia(web)
                                            .setCallback(listener).share();
                                }else if (share_media==SHARE_MEDIA.WEIXIN_CIRCLE){
                                    // Title and thumbnail only, shared to WEIXIN_CIRCLE.
                                    UMWeb web = new UMWeb("http://www.baidu.com/");
                                    web.setTitle(model.getProductName());
                                    if(model.getCoverImages()!=null) web.setThumb(new UMImage(StoreActivity.this, model.getCoverImages().split(";")[0]));
                                    new ShareAction(StoreActivity.this)
                                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                            .withMedia(web)
                                            .setCallback(listener).share();
                                }
                            }
                        }).open();

                break;
            case R.id.serviceIv:
                // Opens the chat screen with the whole product model serialized in the "data"
                // bundle, plus the tag and flag extras. FLAG_ACTIVITY_SINGLE_TOP reuses that
                // screen if it is already on top of the task.
                Intent intent = new Intent(this, IMActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putSerializable("product", model);
                intent.putExtra("data", bundle);
                intent.putExtra("tag", 20);
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // The null check covers a back press before the product has loaded, when initView has
            // not yet looked up collectIv.
            if(collectIv != null && collectIv.getTag().equals("uncheck")){
                setResult(100);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


}
