/*
 * Radio button whose standard button image is cleared in the constructor, so only the public
 * buttonDrawable is painted, centred over what the superclass draws. Each drawable state change
 * forces a repaint so the checked and pressed looks follow.
 */
package com.talratix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Radio button that draws buttonDrawable centred in its bounds instead of at the left.
 */
public class RadioButtonCenter extends RadioButton {
	/**
	 * Assigned directly by the caller; while it is null no button image is drawn at all.
	 */
	public Drawable buttonDrawable;

	public RadioButtonCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable(null);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (buttonDrawable != null) {
			buttonDrawable.setState(getDrawableState());
			// With no intrinsic size the drawable falls back to a square a third of the view
			// height: a 90 px tall button gets a 30 by 30 image.
			int w = buttonDrawable.getIntrinsicWidth() > 0 ? buttonDrawable.getIntrinsicWidth() : getHeight() / 3;
			int h = buttonDrawable.getIntrinsicHeight() > 0 ? buttonDrawable.getIntrinsicHeight() : w;
			int left = (getWidth() - w) / 2;
			int top = (getHeight() - h) / 2;
			buttonDrawable.setBounds(left, top, left + w, top + h);
			buttonDrawable.draw(canvas);
		}
	}
}
