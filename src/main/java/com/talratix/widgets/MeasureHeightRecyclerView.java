/*
 * RecyclerView that replaces the parent's height limit with a very large AT_MOST bound, so it
 * measures to the full height of its items instead of a fixed or clipped height.
 */
package com.talratix.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class MeasureHeightRecyclerView extends RecyclerView {
    public MeasureHeightRecyclerView(Context context) {
        super(context);
    }

    public MeasureHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits, leaving 30 bits for the size.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
