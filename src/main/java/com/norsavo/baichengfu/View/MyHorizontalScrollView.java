/*
 * Forwards each scroll change to an optional listener and passes only the new horizontal position,
 * dropping the vertical values.
 */
package com.norsavo.baichengfu.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports its scroll x in pixels on every scroll.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    private OnScrollListener onScrollListener;

    public interface OnScrollListener {
        void onScroll(int x);
    }

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass handles the change first, so the listener sees the view after the scroll
        // is done.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // l is the new scroll x: scrolling right by 120 px from the start reports 120.
            onScrollListener.onScroll(l);
        }
    }
}
