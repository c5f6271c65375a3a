/*
 * Screen with two swipeable pages, one fragment per page, driven by a tab strip with custom tab
 * views. onCreate fills the views first, then wires the back button, then builds the pager,
 * because initPager reads the tabs array and both widgets found in initView. Each tab's custom
 * view carries a main_tv label whose selected state is kept in step with the current tab by a
 * listener, while the ViewPager follows tab clicks through setCurrentItem.
 */
package com.norsavo.baichengfu.Contorller;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norsavo.baichengfu.Adapter.MyPagerAdapter;
import com.norsavo.baichengfu.Contorller.Fragment.AttentionFragment.AttentionDesignerFragment;
import com.norsavo.baichengfu.Contorller.Fragment.AttentionFragment.AttentionMasterFragment;
import com.norsavo.baichengfu.R;

import java.util.ArrayList;

public class AttentionActivity extends BaseActivity implements View.OnClickListener {
    private String[] tabs;
    private ViewPager mPager;
    private TabLayout mTab;
    private MyPagerAdapter myPagerAdapter;

    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_attention);
        // initView must run before initPager, which reads tabs, mTab and mPager and would hit
        // nulls otherwise.
        initView();
        initEvent();
        initPager();
    }

    private void initView(){
        // Tab titles by page index; the order must match the order fragments are added in
        // initPager.
        tabs = new String[]{"设计师", "安装师傅"};
        mTab = findViewById(R.id.tablayout);
        mPager = findViewById(R.id.viewpager);
    }

    private void initEvent(){
        findViewById(R.id.backIv).setOnClickListener(this);
    }

    private void initPager(){
        AttentionDesignerFragment attentionDesignerFragment = new AttentionDesignerFragment();
        AttentionMasterFragment attentionMasterFragment = new AttentionMasterFragment();

        fragments.add(attentionDesignerFragment);
        fragments.add(attentionMasterFragment);

        // With this behavior only the visible fragment is resumed; off-screen pages are held at
        // STARTED.
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        myPagerAdapter.setFragmentArrayList(fragments);
        mPager.setAdapter(myPagerAdapter);
        mTab.setupWithViewPager(mPager);

        // tabs has two entries, so if the adapter ever reports more pages than that, tabs[i]
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < myPagerAdapter.getCount(); i++){
            TabLayout.Tab tab = mTab.getTabAt(i);
            tab.setCustomView(R.layout.tab_layout);
            // The first tab is already selected before the listener below is attached, so its
            // label is marked selected by hand here.
            if (i == 0){
                tab.getCustomView().findViewById(R.id.main_tv).setSelected(true);
            }
            ((TextView)tab.getCustomView().findViewById(R.id.main_tv)).setText(tabs[i]);
        }
        // Keeps each label's selected state matching its tab and moves the pager to the tapped
        // tab's position.
        mTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.main_tv).setSelected(true);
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backIv){
            finish();
        }
    }
}
