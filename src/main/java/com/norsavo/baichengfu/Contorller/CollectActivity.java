/*
 * Shows the user's saved items in three swipeable tabs: products, topics and sample rooms, each
 * backed by its own fragment. onCreate sets the tab titles and finds the views, then initPager
 * connects a pager adapter to the tab strip. Each tab's default view is replaced with a custom
 * layout whose text view carries the title and the selected state. A tab listener keeps that
 * selected state in step with the current page.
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
import com.norsavo.baichengfu.Contorller.Fragment.CollectFragment.CollectProductFragment;
import com.norsavo.baichengfu.Contorller.Fragment.CollectFragment.CollectPrototypeRoomFragment;
import com.norsavo.baichengfu.Contorller.Fragment.CollectFragment.CollectTopicFragment;
import com.norsavo.baichengfu.R;

import java.util.ArrayList;

public class CollectActivity extends BaseActivity implements View.OnClickListener{
    private TabLayout mTab;
    private ViewPager mPager;
    private MyPagerAdapter myPagerAdapter;
    private String[] tabs;
    /**
     * Fragments are added in the same order as the titles in tabs, because the loop in initPager
     * pairs them by index.
     */
    private ArrayList<Fragment> fragments=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_collect);
        initView();
        initEvent();
        initPager();
    }

    private void initView(){
        tabs=new String[]{"商品","话题","样板间"};
        mTab=findViewById(R.id.tablayout);
        mPager=findViewById(R.id.viewpager);
    }

    private void initEvent(){
        findViewById(R.id.backIv).setOnClickListener(this);
    }

    private void initPager(){
        CollectProductFragment collectProductFragment=new CollectProductFragment();
        CollectTopicFragment collectTopicFragment=new CollectTopicFragment();
        CollectPrototypeRoomFragment collectPrototypeRoomFragment=new CollectPrototypeRoomFragment();
        fragments.add(collectProductFragment);
        fragments.add(collectTopicFragment);
        fragments.add(collectPrototypeRoomFragment);
        // With this behavior only the visible fragment is resumed. The other fragments stay
        // started but not resumed until the user pages to them.
        myPagerAdapter=new MyPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        myPagerAdapter.setFragmentArrayList(fragments);
        mPager.setAdapter(myPagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be set
        // after this call, which is why the loop follows it.
        mTab.setupWithViewPager(mPager);
        // The count comes from the adapter while the titles come from the three-entry tabs array.
        // A fourth fragment would therefore index past the array.
        for (int i=0;i<myPagerAdapter.getCount();i++){
            TabLayout.Tab tab = mTab.getTabAt(i);
            tab.setCustomView(R.layout.tab_layout);
            // The first tab is marked by hand because the listener is attached after the tabs
            // exist and only reacts to later selection changes.
            if(i==0){
                tab.getCustomView().findViewById(R.id.main_tv).setSelected(true);
            }
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.main_tv);
            textView.setText(tabs[i]);
        }

        mTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only the custom text view's selected state is toggled, so its styling follows
                // the current tab.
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
        switch (v.getId()){
            case R.id.backIv:
                finish();
                break;
        }
    }
}
