package com.talratix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * Gallery that moves one item per fling, like a pager, and reports the position it moves to
 * (-1 or getCount() past either end) first. A zoomed MutilTouchImageView takes the touches.
 */
public class AdvGallery extends Gallery {
	private OnSelectedChangedListener mOnSelectedChangedListener;

	public interface OnSelectedChangedListener {
		void onChange(int nextPosition);
	}

	public AdvGallery(Context context) {
		super(context);
	}

	public AdvGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSelectedChangedListener(OnSelectedChangedListener onSelectedChangedListener) {
		mOnSelectedChangedListener = onSelectedChangedListener;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean toLeft = velocityX > 0;
		if (mOnSelectedChangedListener != null) {
			mOnSelectedChangedListener.onChange(getSelectedItemPosition() + (toLeft ? -1 : 1));
		}
		onKeyDown(toLeft ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View selected = getSelectedView();
		if (selected instanceof MutilTouchImageView && ((MutilTouchImageView) selected).handleTouch(event)) {
			if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				// The gesture was the picture's: end it here without a click or a fling.
				event.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(event);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
