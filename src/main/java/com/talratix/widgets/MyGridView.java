package com.talratix.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A grid that shows all its rows inside a ScrollView.
 */
public class MyGridView extends MeasureHeightGridView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
