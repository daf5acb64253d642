// Stands in for lcodecore TwinklingRefreshLayout: pull down to refresh, pull up to load more, finished when told.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class TwinklingRefreshLayout extends RelativeLayout {
    private final float headHeight, maxHeadHeight, bottomHeight;
    private final int touchSlop;
    private IHeaderView header;
    private IBottomView bottom;
    private RefreshListenerAdapter listener;
    private boolean refreshing, loading;
    /** 1 while the header is pulled down, -1 while the content is pulled up, 0 otherwise. */
    private int pull;
    private float downY, offset;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * The attrs go only to RelativeLayout, and the heights below are fixed at 80, 150 and 60 dp,
     * unlike the library, where the tr_head_height, tr_max_head_height and tr_bottom_height
     * attributes set them.
     */
    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        headHeight = 80 * density;
        maxHeadHeight = 150 * density;
        bottomHeight = 60 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(IHeaderView headerView) {
        if (header != null) {
            removeView(header.getView());
        }
        header = headerView;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) offset);
        lp.addRule(ALIGN_PARENT_TOP);
        addView(header.getView(), lp);
    }

    public void setBottomView(IBottomView bottomView) {
        if (bottom != null) {
            removeView(bottom.getView());
        }
        bottom = bottomView;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) bottomHeight);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        bottom.getView().setVisibility(loading ? VISIBLE : GONE);
        addView(bottom.getView(), lp);
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    /** Shows the header as refreshing and calls onRefresh, as a full pull would. */
    public void startRefresh() {
        refreshing = true;
        setOffset(headHeight);
        if (header != null) {
            header.startAnim(maxHeadHeight, headHeight);
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void finishRefreshing() {
        refreshing = false;
        if (header == null) {
            setOffset(0);
            return;
        }
        header.onFinish(new OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                header.reset();
                // The header and the list jump straight back to 0, while the library animates the
                // return.
                setOffset(0);
            }
        });
    }

    public void finishLoadmore() {
        // The footer is hidden and the list snaps back with no animation and no onFinish call to
        // the footer, unlike the library's finishLoadmore.
        loading = false;
        if (bottom != null) {
            bottom.getView().setVisibility(GONE);
        }
        View content = content();
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    private void startLoadMore() {
        loading = true;
        // The footer is only made visible and gets no startAnim call, which the library makes.
        bottom.getView().setVisibility(VISIBLE);
        content().setTranslationY(-bottomHeight);
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    /** The first child that is neither the header nor the footer: the scrolling list. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((header == null || child != header.getView()) && (bottom == null || child != bottom.getView())) {
                return child;
            }
        }
        return null;
    }

    private void setOffset(float height) {
        offset = height;
        if (header != null) {
            header.getView().getLayoutParams().height = (int) height;
            header.getView().requestLayout();
        }
        View content = content();
        if (content != null) {
            content.setTranslationY(height);
        }
    }

    /** Starts a pull once the finger has moved past the slop and the list cannot scroll that way. */
    private boolean decidePull(float dy) {
        View content = content();
        if (pull == 0 && !refreshing && !loading && content != null) {
            if (dy > touchSlop && header != null && !content.canScrollVertically(-1)) {
                pull = 1;
            } else if (dy < -touchSlop && bottom != null && !content.canScrollVertically(1)) {
                pull = -1;
            }
        }
        return pull != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = 0;
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && decidePull(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (decidePull(dy) && pull == 1) {
                    setOffset(Math.max(0, Math.min(dy / 2, maxHeadHeight)));
                    header.onPullingDown(offset / headHeight, maxHeadHeight, headHeight);
                } else if (pull == -1) {
                    // A pull-up only moves the list and the footer is not told the progress,
                    // unlike the library, which calls the footer's onPullingUp.
                    content().setTranslationY(Math.max(-bottomHeight, Math.min(0, dy / 2)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull == 1) {
                    if (offset >= headHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        header.onPullReleasing(offset / headHeight, maxHeadHeight, headHeight);
                        setOffset(0);
                    }
                } else if (pull == -1) {
                    if (dy / 2 <= -bottomHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startLoadMore();
                    } else {
                        content().setTranslationY(0);
                    }
                }
                pull = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
