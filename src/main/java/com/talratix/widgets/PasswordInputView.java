/*
 * Replaces EditText drawing entirely: onDraw never calls the superclass, so typed digits and the
 * cursor are never painted. Instead it splits the width into six equal boxes and draws one dot per
 * entered character. The length filter caps input at six, so there is never more than one dot per
 * box.
 */
package com.talratix.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A digit password entry drawn as a row of boxes, one dot per typed digit.
 */
public class PasswordInputView extends EditText {
    private static final int LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.GRAY);
        dotPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float boxWidth = (float) getWidth() / LENGTH;
        float height = getHeight();
        for (int i = 0; i < LENGTH; i++) {
            // Each box is inset by one pixel so the two-pixel stroke stays inside the view. With a
            // width of 300 the boxes are 50 px wide, and the second one spans 51 to 99.
            canvas.drawRect(i * boxWidth + 1, 1, (i + 1) * boxWidth - 1, height - 1, borderPaint);
        }
        // The radius is a sixth of the box's shorter side: 50 px boxes that are 60 px high get
        // dots of radius about 8.3.
        float radius = Math.min(boxWidth, height) / 6;
        for (int i = 0; i < length(); i++) {
            canvas.drawCircle(i * boxWidth + boxWidth / 2, height / 2, radius, dotPaint);
        }
    }
}
