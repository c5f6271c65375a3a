/*
 * Hosts the login and register screens as two swipeable pages under a tab bar. Each tab shows a
 * custom view whose text view is marked selected for the current page. onCreate creates the
 * Tencent instance, which is exposed through getmTencent, then builds the views and the pager. The
 * tabs array supplies labels by position and must stay in the same order as the fragments added in
 * initPager.
 */
package com.norsavo.baichengfu.Contorller;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norsavo.baichengfu.Adapter.MyPagerAdapter;
import com.norsavo.baichengfu.Contorller.Fragment.LoginFragment.LoginFragment;
import com.norsavo.baichengfu.Contorller.Fragment.LoginFragment.RegisterFragment;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class LoginAndRegisterActivity extends AppCompatActivity{

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TabLayout mTab;
    private ViewPager mPager;
    private MyPagerAdapter myPagerAdapter;
    private String[] tabs;
    private Tencent mTencent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_login_and_register);
        StatusBarCompat.translucentStatusBar(this,true);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",this);
        initView();
        initPager();
    }


    public Tencent getmTencent() {
        return mTencent;
    }

    private void initView() {
        tabs = new String[]{"登录","注册"};
        mTab = findViewById(R.id.tablayout);
        mPager = findViewById(R.id.viewpager);
    }

    private void initPager() {
        LoginFragment loginFragment = new LoginFragment();
        RegisterFragment registerFragment = new RegisterFragment();
        fragments.add(loginFragment);
        fragments.add(registerFragment);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
        // state, and the other page stays started.
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        myPagerAdapter.setFragmentArrayList(fragments);
        mPager.setAdapter(myPagerAdapter);
        //将ViewPager与TabLayout关联
        mTab.setupWithViewPager(mPager);
        // setupWithViewPager created one tab per page, so getTabAt(i) is non-null here. The first
        // tab's text is marked selected by hand because the listener below is attached after that
        // initial selection and never receives it.
        for (int i = 0; i < myPagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = mTab.getTabAt(i);
            tab.setCustomView(R.layout.tab_layout2);
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.main_tv).setSelected(true);
            }
            ((TextView) tab.getCustomView().findViewById(R.id.main_tv)).setText(tabs[i]);
        }

        // Moves the selected state between the custom tab views and keeps the pager on the chosen
        // page.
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

}
