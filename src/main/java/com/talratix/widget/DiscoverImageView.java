/*
 * Image view sized from the width constraint alone, ignoring the height spec and the drawable: a
 * width of 300 px, exact or at most, measures 300 by 300.
 */
package com.talratix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DiscoverImageView extends ImageView {
	Context mContext;
	public DiscoverImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext =context;
	}

	public DiscoverImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext =context;
	}

	public DiscoverImageView(Context context) {
		super(context);
		mContext =context;
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		int width =getDefaultSize(0, widthMeasureSpec);
		// The raw width spec serves as the size hint, so even under UNSPECIFIED, where width
		// becomes 0, height takes the width spec's size.
		int height =getDefaultSize(widthMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
