/*
 * Lays the body at x 0, with the left menu just past the left edge and the right menu just past
 * the right edge. A menu is shown by scrolling the group itself: a scroll x of minus the left
 * width shows the left menu, and plus the right width shows the right one. Swipes are claimed once
 * they pass the touch slop horizontally, followed with clamping in onTouchEvent, and settled on
 * release by a 300 ms Scroller animation that computeScroll drives frame by frame.
 */
package com.talratix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Body with a menu on each side: the children are, in order, the left menu, the body and the
 * right menu (a single child is the body alone). The body slides aside by a swipe or a call to
 * uncover a menu four fifths of the width wide.
 */
public class SlidingMenuView extends ViewGroup {
	public static SlidingMenuView instance;
	private final Scroller mScroller;
	private final int mTouchSlop;
	private boolean mLeftMovable = true;
	private boolean mRightMovable = true;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mDragging;

	public SlidingMenuView(Context context) {
		this(context, null);
	}

	public SlidingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Shows the body. */
	public void init() {
		mScroller.forceFinished(true);
		scrollTo(0, 0);
	}

	/**
	 * Child 0 counts as a menu only when a body follows it; with a single child both menus are
	 * null.
	 */
	private View leftMenu() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private View rightMenu() {
		return getChildCount() > 2 ? getChildAt(2) : null;
	}

	private int leftWidth() {
		return leftMenu() == null ? 0 : leftMenu().getMeasuredWidth();
	}

	private int rightWidth() {
		return rightMenu() == null ? 0 : rightMenu().getMeasuredWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Menus are four fifths of the width: a 500 px wide group makes each menu 400 px, so
			// part of the body stays in view beside an open menu.
			int w = child == leftMenu() || child == rightMenu() ? width * 4 / 5 : width;
			child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = child == leftMenu() ? -child.getMeasuredWidth() : child == rightMenu() ? width : 0;
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	private int target() {
		// While a scroll runs, its end point counts, so a menu that has been asked for is reported
		// as showing before it arrives.
		return mScroller.isFinished() ? getScrollX() : mScroller.getFinalX();
	}

	public boolean isShowingLeft() {
		return target() < 0;
	}

	public boolean isShowingRight() {
		return target() > 0;
	}

	public boolean isShowingBody() {
		return target() == 0;
	}

	public void showLeftTab() {
		scrollSmoothly(-leftWidth());
	}

	public void showRightTab() {
		scrollSmoothly(rightWidth());
	}

	public void showBodyTab() {
		scrollSmoothly(0);
	}

	public void setLeftMovable(boolean movable) {
		mLeftMovable = movable;
	}

	public void setRightMovable(boolean movable) {
		mRightMovable = movable;
	}

	private void scrollSmoothly(int x) {
		// Starts from the current scroll, so a call made mid-animation or mid-drag redirects the
		// motion instead of jumping.
		mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 300);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	/** Whether a drag by dx may move the body: back towards it, or open towards a movable menu. */
	private boolean canDrag(float dx) {
		if (dx > 0) {
			// A positive dx is a finger moving right, which lowers scroll x. That is allowed to
			// close an open right menu, or to open the left menu if it exists and is movable.
			return getScrollX() > 0 || (mLeftMovable && leftMenu() != null);
		}
		return getScrollX() < 0 || (mRightMovable && rightMenu() != null);
	}

	private boolean onBody(float x) {
		float onScreen = x + getScrollX();
		return onScreen >= 0 && onScreen < getWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// With a menu open, a touch on the uncovered body closes it.
			return !isShowingBody() && onBody(ev.getX());
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// Claims the gesture only when it is mostly horizontal and past the slop, so vertical
			// scrolling still reaches the children. mLastX is reset so the first move after
			// claiming does not jump by the slop.
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY) && canDrag(dx)) {
				mDragging = true;
				mLastX = ev.getX();
			}
			return mDragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				// Gestures no child consumed reach here without passing the intercept test, so the
				// same slop test is run here.
				onInterceptTouchEvent(ev);
			}
			if (mDragging) {
				// A menu that is not movable keeps its full range while it is at least partly
				// open, so it can still be dragged shut. Once it is closed its bound becomes 0 and
				// it cannot be opened.
				int min = leftMenu() != null && (mLeftMovable || getScrollX() < 0) ? -leftWidth() : 0;
				int max = rightMenu() != null && (mRightMovable || getScrollX() > 0) ? rightWidth() : 0;
				// Moving the finger 30 px right lowers scroll x by 30, pulling the left menu in;
				// the result is then clamped to min and max.
				int x = (int) (getScrollX() - (ev.getX() - mLastX));
				scrollTo(Math.max(min, Math.min(max, x)), 0);
			}
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A touch with no drag, such as a tap on the uncovered body, returns to the body.
			// After a drag, a menu opens only past half its width: a 400 px left menu opens once
			// scroll x is below -200.
			if (!mDragging) {
				showBodyTab();
			} else if (getScrollX() < -leftWidth() / 2) {
				showLeftTab();
			} else if (getScrollX() > rightWidth() / 2) {
				showRightTab();
			} else {
				showBodyTab();
			}
			mDragging = false;
			break;
		}
		return true;
	}
}
