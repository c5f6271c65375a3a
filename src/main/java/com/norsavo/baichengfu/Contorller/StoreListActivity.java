/*
 * Shows a store screen with two tabs (recommended products and friends' posts) and a slide-in
 * filter panel for categories and two typed range values. On creation it loads all product
 * categories over HTTP, splits them into top-level ("root") parents and their children, and only
 * then finds the views, wires listeners, prepares animations, builds the pager and adds one label
 * row per parent. When the intent carries a parentCategoryId, just that parent and its direct
 * children are kept, and the children's ids are handed to the recommend fragment as a starting
 * filter. Search text, selected category ids and the two range fields reach the recommend fragment
 * only through its setter calls.
 */
package com.norsavo.baichengfu.Contorller;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.donkingliang.labels.LabelsView;
import com.google.android.material.tabs.TabLayout;
import com.norsavo.baichengfu.Adapter.MyPagerAdapter;
import com.norsavo.baichengfu.Bean.HttpBean.ProductCategoriesBean;
import com.norsavo.baichengfu.Bean.ProductCategoriesModel;
import com.norsavo.baichengfu.Contorller.Fragment.StoreFragment.FriendFragment;
import com.norsavo.baichengfu.Contorller.Fragment.StoreFragment.RecommendFragment;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.MathUtils;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;

public class StoreListActivity extends BaseActivity {

    /**
     * Tab strip linked to mPager in initPager; its custom tab views carry the selected styling.
     */
    private TabLayout mTab;
    private ViewPager mPager;
    /**
     * Tab titles by position; must have one entry per fragment added in initPager, because the tab
     * loop indexes it up to the adapter's count.
     */
    private String[] tabs;
    private MyPagerAdapter myPagerAdapter;
    private EditText searchEt;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private RecommendFragment recommendFragment;
    private FriendFragment friendFragment;
    /**
     * Ids of currently selected child labels, each with a leading ";"; the leading separator is
     * stripped only when sent on confirm.
     */
    private String categoriesStr = "";
    /**
     * Semicolon-joined child ids of the intent's parent, e.g. "5;9"; stays empty when no
     * parentCategoryId was given or no matching root was found.
     */
    private String parentCategories = "";
    /**
     * Top-level categories; each becomes one titled row of labels in the filter panel.
     */
    private ArrayList<ProductCategoriesModel> parentList = new ArrayList<>();
    /**
     * Non-root categories; grouped under their parent by matching parentCategoryId in
     * addLineLayout.
     */
    private ArrayList<ProductCategoriesModel> childList = new ArrayList<>();
    private LinearLayout categoriesLl;
    private LinearLayout screenLl;
    /**
     * Slides the panel in: x moves from one full own width to the right back to its laid-out
     * place.
     */
    private TranslateAnimation translateLeft = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f);
    /**
     * Slides the panel out: from its place to one own width to the right; y stays fixed in both.
     */
    private TranslateAnimation translateRight = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
            1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f);
    private TextView confirmTv;
    private EditText leastEt;
    private EditText bestEt;
    /**
     * Optional intent extra; null means all categories are shown.
     */
    private String parentCategoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_store_list);
        // Read before initData so the response handler can choose which categories to keep.
        parentCategoryId = getIntent().getStringExtra("parentCategoryId");
        initData();
    }

    private void initData() {
        try {

            // All view setup runs only inside a successful category response; if the request
            // errors, the screen closes with a toast; if it reports failure, no views are bound.
            HttpMessgeUtil.getInstance().loadProductCategories(new GenericsCallback<ProductCategoriesBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    showToast("加载失败");
                    finish();
                }

                @Override
                public void onResponse(ProductCategoriesBean response, int id) {
                    if (response.isSuccess()) {
                        if (parentCategoryId == null) {
                            // Without a parent filter every root goes to parentList and every
                            // other category to childList.
                            for (ProductCategoriesModel model : response.getData()) {
                                if (model.getParentCategoryId().equals("root"))
                                    parentList.add(model);
                                else
                                    childList.add(model);
                            }
                        } else {
                            for (ProductCategoriesModel model : response.getData()) {
                                // With a filter only the root whose id equals parentCategoryId is
                                // kept, and only categories whose parent is that id become
                                // children; deeper levels and other branches are dropped.
                                if (model.getParentCategoryId().equals("root") && parentCategoryId.equals(model.getId()))
                                    parentList.add(model);
                                else if (parentCategoryId.equals(model.getParentCategoryId()))
                                    childList.add(model);
                            }
                        }
                        // Children ids are joined only when the requested parent exists, e.g.
                        // children 5 and 9 give ";5;9", then "5;9" after removing the first
                        // character.
                        if (parentCategoryId != null && parentList.size() != 0) {
                            for (ProductCategoriesModel model : childList) {
                                parentCategories = parentCategories + ";" + model.getId();
                            }
                            parentCategories = parentCategories.length() > 0 ? parentCategories.substring(1) : "";
                        }
                        // Order matters: initView fills the view fields that initEvent, initPager
                        // and addLineLayout dereference, and initPager needs parentCategories
                        // already built.
                        initView();
                        initEvent();
                        initAnimation();
                        initPager();
                        addLineLayout();
                    }
                }
            });

        } catch (JSONException e) {
            // loadProductCategories declares JSONException; it is only logged here, and no views
            // are set up.
            e.printStackTrace();
        }
    }

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // Only the keyboard's search action pushes the text; other editor actions are ignored.
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                Log.d("SZIP******", "搜索 = " + searchEt.getText().toString());
                recommendFragment.setSearchStr(searchEt.getText().toString());
            }
            // Returning false reports the action as not handled, so the editor keeps its default
            // behaviour.
            return false;
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layoutRight:
                    startSector(false);
                    break;
                case R.id.backIv:
                    finish();
                    break;
                case R.id.confirmTv:
                    // Strips the leading ";" from the selection, e.g. ";3;7" becomes "3;7"; the
                    // two range fields are passed as raw text, possibly empty.
                    recommendFragment.setCategoriesStr(categoriesStr.length() > 0 ? categoriesStr.substring(1) : "",
                            leastEt.getText().toString(), bestEt.getText().toString());
                    // The panel is closed after applying, the same as tapping layoutRight.
                    startSector(false);
                    break;
            }
        }
    };

    private void initEvent() {
        confirmTv.setOnClickListener(onClickListener);
        findViewById(R.id.backIv).setOnClickListener(onClickListener);
        findViewById(R.id.layoutRight).setOnClickListener(onClickListener);

        searchEt.setOnEditorActionListener(onEditorActionListener);
    }

    private void initView() {
        // Order must match the fragments list in initPager: index 0 recommend, index 1 friends.
        tabs = new String[]{"推荐商品", "好友晒单"};
        mTab = (TabLayout) findViewById(R.id.tablayout);
        mPager = (ViewPager) findViewById(R.id.viewpager);
        searchEt = (EditText) findViewById(R.id.searchEt);
        categoriesLl = (LinearLayout) findViewById(R.id.categoriesLl);
        screenLl = (LinearLayout) findViewById(R.id.screenLl);
        confirmTv = (TextView) findViewById(R.id.confirmTv);
        leastEt = (EditText) findViewById(R.id.leastEt);
        bestEt = (EditText) findViewById(R.id.bestEt);
    }

    private void addLineLayout() {
        // Builds one vertical block per parent: a title TextView followed by a LabelsView of that
        // parent's children.
        for (int i = 0; i < parentList.size(); i++) {
            LinearLayout lineLayout = new LinearLayout(this);
            lineLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lineLayout.setLayoutParams(lineLayoutParams);

            TextView textView = new TextView(this);
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Sizes are given in dp and converted to pixels for the current screen density.
            textViewParams.topMargin = MathUtils.dipToPx(15, this);
            textView.setLayoutParams(textViewParams);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setText(parentList.get(i).getCategoryName());

            lineLayout.addView(textView);

            LabelsView labelsView = new LabelsView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = MathUtils.dipToPx(15, this);
            labelsView.setLayoutParams(layoutParams);
            labelsView.setLabelBackgroundDrawable(getResources().getDrawable(R.drawable.bg_lab));
            labelsView.setLabelTextSize(MathUtils.dipToPx(14, this));
            labelsView.setLabelTextPadding(MathUtils.dipToPx(8, this), MathUtils.dipToPx(8, this), MathUtils.dipToPx(8, this), MathUtils.dipToPx(8, this));
            labelsView.setLabelTextColor(getResources().getColor(R.color.black1));
            labelsView.setLineMargin(MathUtils.dipToPx(10, this));
            // Each parent gets its own LabelsView, so at most one child per parent can be
            // selected, while labels in different parent rows add up in categoriesStr.
            labelsView.setSelectType(LabelsView.SelectType.SINGLE);
            // A minimum of zero lets the user clear the only selected label in a row.
            labelsView.setMinSelect(0);
            labelsView.setMaxLines(0);
            labelsView.setWordMargin(MathUtils.dipToPx(10, this));
            ArrayList<ProductCategoriesModel> arrayList = new ArrayList<>();
            // Linear scan of childList for each parent; a parent with no children still gets its
            // title and an empty label view.
            for (ProductCategoriesModel model : childList) {
                if (model.getParentCategoryId().equals(parentList.get(i).getId())) {
                    arrayList.add(model);
                }
            }
            labelsView.setLabels(arrayList, new LabelsView.LabelTextProvider<ProductCategoriesModel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, ProductCategoriesModel data) {
                    return data.getCategoryName();
                }
            });
            labelsView.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
                @Override
                public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                    ProductCategoriesModel model = (ProductCategoriesModel) data;
                    if (isSelect) {
                        // categoriesStr holds one ";id" per selected label, e.g. ";3;7".
                        // Deselecting removes that whole ";id" again, not the start of a longer id.
                        categoriesStr = categoriesStr + ";" + model.getId();
                    } else {
                        // Appending ";" lets the last id match too, e.g. ";3;7" with 3 deselected
                        // becomes ";3;7;", then ";7;", and dropping the final character gives
                        // ";7".
                        categoriesStr = (categoriesStr + ";").replace(";" + model.getId() + ";", ";");
                        categoriesStr = categoriesStr.substring(0, categoriesStr.length() - 1);
                    }
                }
            });

            lineLayout.addView(labelsView);
            categoriesLl.addView(lineLayout);
        }
    }

    private void initAnimation() {
        // Both slides last 500 ms, which the hide delay in startSector relies on.
        translateLeft.setDuration(500);
        translateLeft.setRepeatCount(0);
        // fillAfter keeps the panel at the animation's end position instead of snapping back to
        // its layout place.
        translateLeft.setFillAfter(true);
        translateRight.setDuration(500);
        translateRight.setRepeatCount(0);
        translateRight.setFillAfter(true);
    }

    /**
     * true slides the panel in, makes it clickable and shows layoutRight; false slides it out and
     * hides layoutRight afterwards.
     */
    public void startSector(boolean isStart) {
        if (isStart) {
            screenLl.startAnimation(translateLeft);
            // The clickable state is toggled together with the slide direction, clickable while
            // open and not clickable once closing begins.
            screenLl.setClickable(true);
            findViewById(R.id.layoutRight).setVisibility(View.VISIBLE);
        } else {
            screenLl.startAnimation(translateRight);
            screenLl.setClickable(false);

            // The 500 ms delay equals the slide duration, so layoutRight is hidden only once the
            // panel has finished moving out.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.layoutRight).setVisibility(View.GONE);
                }
            }, 500);
        }
    }

    private void initPager() {
        // The recommend fragment gets the parent filter at construction; later filters arrive
        // through its setters.
        recommendFragment = new RecommendFragment(parentCategories);
        friendFragment = new FriendFragment();
        fragments.add(recommendFragment);
        fragments.add(friendFragment);

        // This flag resumes only the page on screen; the other page is held below the resumed
        // state.
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        myPagerAdapter.setFragmentArrayList(fragments);
        mPager.setAdapter(myPagerAdapter);
        // setupWithViewPager creates the tabs from the adapter, so custom views are attached only
        // after this call.
        mTab.setupWithViewPager(mPager);
        //更新界面
        for (int i = 0; i < myPagerAdapter.getCount(); i++) {
            // Each tab gets the tab_layout view, and its main_tv is given the title from tabs.
            TabLayout.Tab tabAt = mTab.getTabAt(i);
            //自定义每一个tab
            tabAt.setCustomView(R.layout.tab_layout);
            //默认第一个tab选中
            if (i == 0)
                tabAt.getCustomView().findViewById(R.id.main_tv).setSelected(true);
            ((TextView) tabAt.getCustomView().findViewById(R.id.main_tv)).setText(tabs[i]);
        }
        // Toggles main_tv's selected state so the custom view shows which tab is active, and moves
        // the pager to the chosen position.
        mTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                customView.findViewById(R.id.main_tv).setSelected(true);
                mPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                customView.findViewById(R.id.main_tv).setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
