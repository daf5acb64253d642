/*
 * Adds a clear button to EditTextWithIcon: the right compound drawable is shown only while the box
 * has focus and holds text, and tapping it empties the text. updateClearIcon sets the icon's
 * visibility at construction and again after every text change and focus change.
 */
package com.talratix.bus.widget.sortlistview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.talratix.bus.widget.EditTextWithIcon;

/**
 * Filter box showing a clear icon on the right while it has focus and text; the icon empties it.
 */
public class ClearEditText extends EditTextWithIcon {
	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A right drawable given in the layout is used if present; otherwise the system clear icon
		// is used, sized square to the text size in pixels.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			// Drawables passed to setCompoundDrawables need bounds, or they draw at zero size.
			mClearDrawable.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
		}
		setOnRightDrawableClickedListener(new OnRightDrawableClickedListener() {
			@Override
			public void onClick() {
				setText("");
			}
		});
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClearIcon();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		updateClearIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	private void updateClearIcon() {
		Drawable[] d = getCompoundDrawables();
		// The other three drawables are kept; a null right drawable also turns off the parent's
		// tap handling, which checks for one.
		setCompoundDrawables(d[0], d[1], hasFocus() && length() > 0 ? mClearDrawable : null, d[3]);
	}
}
