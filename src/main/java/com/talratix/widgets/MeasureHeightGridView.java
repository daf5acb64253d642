/*
 * GridView that sets aside the parent's height limit and measures tall enough for all its rows, so
 * every row can show inside a scrolling parent.
 */
package com.talratix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MeasureHeightGridView extends GridView {
    public MeasureHeightGridView(Context context) {
        super(context);
    }

    public MeasureHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits the 30 size bits of a MeasureSpec,
        // whose top two bits hold the mode. AT_MOST with it lets the grid take its full content
        // height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
