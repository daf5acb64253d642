package com.talratix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * SlidingDrawer that opens and closes only from one view inside its handle; the views listed as
 * touchable get their own touches.
 */
public class MySlidingDrawer extends SlidingDrawer {
	private int mHandleId;
	private int[] mTouchableIds = new int[0];
	private boolean mPassOn;

	public MySlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandleId(int handleId) {
		mHandleId = handleId;
	}

	public void setTouchableIds(int[] touchableIds) {
		mTouchableIds = touchableIds;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mPassOn = mHandleId != 0 && !isHit(mHandleId, event);
			for (int id : mTouchableIds) {
				mPassOn |= isHit(id, event);
			}
		}
		// a gesture that begins outside the handle view, or on a touchable view, stays with the views under it to its end
		return !mPassOn && super.onInterceptTouchEvent(event);
	}

	private boolean isHit(int id, MotionEvent event) {
		View view = findViewById(id);
		if (view == null || view.getVisibility() != VISIBLE) {
			return false;
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return event.getRawX() >= location[0] && event.getRawX() < location[0] + view.getWidth()
				&& event.getRawY() >= location[1] && event.getRawY() < location[1] + view.getHeight();
	}
}
