package com.norsavo.baichengfu.View;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

import java.util.ArrayList;

/**
 * A FragmentTabHost that asks its OnTabClickListener before it switches to another tab (a tap on
 * its indicator ends here): a tab whose click the listener consumes (returns true for) is not
 * switched to, so that tab can open a screen instead.
 */
public class MyFragmentTabHost extends FragmentTabHost {
    private final ArrayList<String> tabIds = new ArrayList<>();
    private OnTabClickListener onTabClickListener;

    public interface OnTabClickListener {
        boolean onTabClick(String tabId);
    }

    public MyFragmentTabHost(Context context) {
        super(context);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    @Override
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabIds.add(tabSpec.getTag());
        super.addTab(tabSpec, clss, args);
    }

    @Override
    public void setCurrentTab(int index) {
        if (onTabClickListener != null && index != getCurrentTab() && index >= 0 && index < tabIds.size()
                && onTabClickListener.onTabClick(tabIds.get(index))) {
            return;
        }
        super.setCurrentTab(index);
    }
}
