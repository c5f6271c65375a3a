/*
 * Tracks a pull with a small state machine. onInterceptTouchEvent takes the gesture from the child
 * once it passes the touch slop at an edge, and onTouchEvent turns finger travel into an offset.
 * release then decides whether to start a refresh or a load, and animateTo slides the offset back.
 * setOffset moves the child, the header and the footer together by translation. REFRESHING and
 * LOADING last until the matching finish call, which shows the result for half a second and then
 * slides back to IDLE.
 */
package com.norsavo.baichengfu.View;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norsavo.baichengfu.Util.MathUtils;

/**
 * Wraps one scrolling child (a list, a RecyclerView or a ScrollView). Pulled down at the top past
 * the header's height it calls onRefresh, pulled up at the end past the footer's height it calls
 * onLoadMore; the header or footer stays in view with its state until refreshFinish or
 * loadmoreFinish. Result 0 means success.
 */
public class PullToRefreshLayout extends FrameLayout {
    /**
     * PULL_DOWN and PULL_UP last while the finger drags. DONE lasts from a finish call until the
     * return animation reaches offset 0.
     */
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4, DONE = 5;

    /**
     * What a child tells the layout about its edges; other children are asked canScrollVertically.
     */
    public interface Pullable {
        boolean canPullDown();

        boolean canPullUp();
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private final TextView headerTv, footerTv;
    /**
     * barHeight is both the size of each bar and the pull distance needed to start a refresh or a
     * load.
     */
    private final int barHeight, touchSlop;
    private OnRefreshListener onRefreshListener;
    private boolean canDown = true;
    private int state = IDLE;
    /**
     * downY is where the gesture started, lastY is the previous event's y, and offset is the
     * child's current translation in pixels, positive when moved down.
     */
    private float downY, lastY, offset;
    private ValueAnimator animator;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = MathUtils.dipToPx(50, context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerTv = createBar(context, Gravity.TOP);
        footerTv = createBar(context, Gravity.BOTTOM);
        // Offset 0 places the header one bar height above the top and the footer one bar height
        // below the bottom, just outside the layout.
        setOffset(0);
    }

    private TextView createBar(Context context, int gravity) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.GRAY);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, gravity));
        return bar;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * false turns pulling down off (and with it onRefresh); pulling up still loads more.
     */
    public void setCanDown(boolean canDown) {
        this.canDown = canDown;
    }

    public void refreshFinish(int refreshResult) {
        // The state check makes a late or repeated call do nothing.
        if (state == REFRESHING) {
            finish(headerTv, refreshResult == 0 ? "刷新成功" : "刷新失败");
        }
    }

    public void loadmoreFinish(int loadmoreResult) {
        if (state == LOADING) {
            finish(footerTv, loadmoreResult == 0 ? "加载成功" : "加载失败");
        }
    }

    private void finish(TextView bar, String text) {
        state = DONE;
        bar.setText(text);
        // The 500 ms delay keeps the result text readable before the bar slides away.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTo(0);
            }
        }, 500);
    }

    /**
     * The scrolling child: the one view the layout's XML gives it.
     */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The header and footer are skipped, so the first other child counts; with none, null
            // is returned.
            if (child != headerTv && child != footerTv) {
                return child;
            }
        }
        return null;
    }

    private boolean atTop(View content) {
        // Without Pullable, the child is at the top when it can no longer scroll up (direction
        // -1).
        return content instanceof Pullable ? ((Pullable) content).canPullDown() : !content.canScrollVertically(-1);
    }

    private boolean atBottom(View content) {
        return content instanceof Pullable ? ((Pullable) content).canPullUp() : !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        // While a bar is shown or sliding back, touches reach the child as usual.
        if (content == null || state != IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Down is checked first and also needs canDown. With a touch slop of 8 px, a
                // finger 10 px below downY at the top starts PULL_DOWN.
                if (dy > touchSlop && canDown && atTop(content)) {
                    state = PULL_DOWN;
                } else if (dy < -touchSlop && atBottom(content)) {
                    state = PULL_UP;
                }
                lastY = ev.getY();
                // Returning true takes the rest of the gesture away from the child.
                return state != IDLE;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing under the finger took the touch: pulling may start from here.
                downY = lastY = ev.getY();
                // Claiming the down event only when idle keeps the following moves coming here.
                return state == IDLE && content() != null;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE) {
                    // This reuses the slop checks for gestures that began on the layout itself
                    // rather than on the child.
                    onInterceptTouchEvent(ev);
                    return true;
                }
                // Half the finger's travel: the pull feels heavier than a scroll.
                float next = offset + (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                if (state == PULL_DOWN) {
                    // The clamp at 0 stops a down pull that turns back up at rest, instead of
                    // showing the footer.
                    setOffset(Math.max(0, next));
                    // At 3× density barHeight is 150 px, so the finger travels 300 px down before
                    // the text asks for release.
                    headerTv.setText(offset >= barHeight ? "释放立即刷新" : "下拉刷新");
                } else if (state == PULL_UP) {
                    setOffset(Math.min(0, next));
                    footerTv.setText(-offset >= barHeight ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture settles the same way as a lifted finger.
                release();
                return true;
        }
        return true;
    }

    private void release() {
        // The state changes before the listener runs, so a finish call made inside onRefresh finds
        // REFRESHING.
        if (state == PULL_DOWN && offset >= barHeight) {
            state = REFRESHING;
            headerTv.setText("正在刷新...");
            // Holding the offset at barHeight keeps the header in view during the refresh.
            animateTo(barHeight);
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh(this);
            }
        } else if (state == PULL_UP && -offset >= barHeight) {
            state = LOADING;
            footerTv.setText("正在加载...");
            animateTo(-barHeight);
            if (onRefreshListener != null) {
                onRefreshListener.onLoadMore(this);
            }
        } else if (state == PULL_DOWN || state == PULL_UP) {
            // A pull shorter than the bar slides back, and the state returns to IDLE when offset
            // reaches 0.
            animateTo(0);
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            // Cancelling the running animation stops two animators from setting offset at once.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
                // REFRESHING and LOADING are not reset here; they end only through a finish call,
                // which sets DONE first.
                if (offset == 0 && (state == DONE || state == PULL_DOWN || state == PULL_UP)) {
                    state = IDLE;
                }
            }
        });
        animator.start();
    }

    /**
     * Moves the child by offset (down when positive) with the header above it and the footer
     * below it.
     */
    private void setOffset(float offset) {
        this.offset = offset;
        View content = content();
        if (content != null) {
            // The translation moves where the child is drawn and touched, not its layout position.
            content.setTranslationY(offset);
        }
        headerTv.setTranslationY(offset - barHeight);
        footerTv.setTranslationY(offset + barHeight);
    }
}
