package com.norsavo.baichengfu.View;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentTabHost;

/**
 * A FragmentTabHost that asks its OnTabClickListener first when a tab is clicked: a tab whose
 * click the listener consumes (returns true for) is not switched to, so a tab can open a screen
 * instead.
 */
public class MyFragmentTabHost extends FragmentTabHost {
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
        super.addTab(tabSpec, clss, args);
        final int index = getTabWidget().getTabCount() - 1;
        final String tabId = tabSpec.getTag();
        // Replaces the TabWidget's own click handling of this indicator.
        getTabWidget().getChildTabViewAt(index).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTabClickListener != null && onTabClickListener.onTabClick(tabId)) {
                    return;
                }
                setCurrentTab(index);
            }
        });
    }
}
