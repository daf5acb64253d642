/*
 * Makes the right compound drawable of an EditText act as a button: while a listener is set,
 * touches inside that drawable's strip are consumed, and the up event calls the listener.
 */
package com.talratix.bus.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText whose right compound drawable is a button.
 */
public class EditTextWithIcon extends EditText {
	private OnRightDrawableClickedListener mOnRightDrawableClickedListener;

	public interface OnRightDrawableClickedListener {
		void onClick();
	}

	public EditTextWithIcon(Context context) {
		super(context);
	}

	public EditTextWithIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextWithIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRightDrawableClickedListener(OnRightDrawableClickedListener listener) {
		mOnRightDrawableClickedListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 is the right drawable.
		Drawable right = getCompoundDrawables()[2];
		if (right != null && mOnRightDrawableClickedListener != null
				&& event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mOnRightDrawableClickedListener.onClick();
			}
			// Down and move events inside the strip are also consumed, so EditText never sees them
			// and the cursor does not move.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
