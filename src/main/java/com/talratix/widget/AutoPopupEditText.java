package com.talratix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The bus module's drop-down edit text, with a popup as high as its list.
 */
public class AutoPopupEditText extends com.talratix.bus.widget.AutoPopupEditText {
	public AutoPopupEditText(Context context) {
		super(context);
	}

	public AutoPopupEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initPopupWindow(int width, BaseAdapter dropDownAdapter, View view) {
		initPopupWindow(width, ViewGroup.LayoutParams.WRAP_CONTENT, dropDownAdapter, view);
	}
}
