/*
 * TextView that sizes itself into a square around its text, on a fixed background drawable, each
 * time the text is set.
 */
package com.talratix.bus.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.util.DensityUtil;

public class CircleTextView extends TextView {

	public CircleTextView(Context context) {
		super(context);
	}

	@Override
	public void setTextSize(float size) {
		super.setTextSize(size);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		String busId = text.toString();
		Paint paint = new Paint();
		Rect busIdBounds = new Rect();
		// Measures with the current text size, so setTextSize must come before setText for the
		// square to fit. Width and height both become dip2px(15) plus the text width: if that
		// returns 30 and the text measures 24 pixels, the view is 54 by 54.
		paint.setTextSize(getTextSize());
		paint.getTextBounds(busId, 0, text.length(), busIdBounds);

		int busIdLen = busIdBounds.width();

		setBackgroundResource(R.drawable.a00);
		setHeight(DensityUtil.dip2px(15) + busIdLen);
		setWidth(DensityUtil.dip2px(15) + busIdLen);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		super.setText(text, type);
	}
}
