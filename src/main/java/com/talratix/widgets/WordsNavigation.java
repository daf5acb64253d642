/*
 * Draws a vertical index bar, one row per entry: the fixed 26 letters, or a non-empty list given
 * through setWordsSelected. The current entry is drawn in white on a filled circle. onMeasure
 * splits the height into 26 equal rows, and onDraw and onTouchEvent compute the same top offset so
 * that touched rows match drawn rows. On a touch down or move, the y position is mapped to a row,
 * stored in touchIndex, reported to the listener, and the bar is redrawn. setTouchIndex moves the
 * highlight from outside without notifying the listener.
 */
package com.talratix.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talratix.R;
import com.talratix.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class WordsNavigation extends View {
    private String[] words = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * An empty list means the full alphabet is shown; a non-empty list replaces it.
     */
    private List<String> wordsSelected;
    private Paint wordsPaint;
    private Paint bgPaint;
    private int itemWidth;
    private int itemHeight;
    /**
     * Index into whichever list is active; starting at 0 highlights its first entry.
     */
    private int touchIndex = 0;//触摸的下标
    private onWordsChangeListener listener;

    public void setWordsSelected(List<String> words) {
        // Stores the caller's list reference and redraws.
        this.wordsSelected = words;
        invalidate();
    }

    public WordsNavigation(Context context) {
        super(context);
        init();
    }

    public WordsNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        wordsSelected = new ArrayList<>();
        wordsPaint = new Paint();
        wordsPaint.setColor(Color.parseColor("#F7F7F7"));
        wordsPaint.setAntiAlias(true);
        wordsPaint.setTextSize(DisplayUtil.sp2px(10));
        wordsPaint.setTypeface(Typeface.DEFAULT_BOLD);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        itemWidth = getMeasuredWidth();
        // Row height always comes from the 26 letters. For example, a height of 520 gives rows of
        // 20; with 5 selected entries the block is 100 high, with 210 blank above it.
        itemHeight = (getMeasuredHeight()) / words.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (wordsSelected.size()==0) {
            //字母列表上方的空白高度，使列表垂直居中
            int emptyHeight = (getMeasuredHeight() - itemHeight * words.length) / 2;
            for (int i = 0; i < words.length; i++) {
                if (touchIndex == i) {
                    // The circle is centered on the row, and its diameter is 16sp converted to
                    // pixels.
                    canvas.drawCircle(itemWidth / 2, itemHeight / 2 + emptyHeight + itemHeight * i, DisplayUtil.sp2px(16) / 2, bgPaint);
                    // The paint is shared across rows, so its color is set on every row.
                    wordsPaint.setColor(Color.WHITE);
                } else {
                    wordsPaint.setColor(Color.GRAY);
                }
                Rect rect = new Rect();
                // Only the first character is measured, and it is used to center the glyph in the
                // row.
                wordsPaint.getTextBounds(words[i], 0, 1, rect);
                int width = rect.width();
                int height = rect.height();
                float x = itemWidth / 2 - width / 2;
                // The baseline sits half the glyph height below the middle of the row.
                float y = itemHeight / 2 + height / 2 + itemHeight * i;
                canvas.drawText(words[i], x, y + emptyHeight, wordsPaint);
            }
        } else {
            int emptyHeight = (getMeasuredHeight() - itemHeight * wordsSelected.size()) / 2;
            for (int i = 0; i < wordsSelected.size(); i++) {
                if (touchIndex == i) {
                    canvas.drawCircle(itemWidth / 2, itemHeight / 2 + emptyHeight + itemHeight * i, DisplayUtil.sp2px(16) / 2, bgPaint);
                    wordsPaint.setColor(Color.WHITE);
                } else {
                    wordsPaint.setColor(Color.GRAY);
                }
                Rect rect = new Rect();
                wordsPaint.getTextBounds(wordsSelected.get(i), 0, 1, rect);
                int width = rect.width();
                int height = rect.height();
                float x = itemWidth / 2 - width / 2;
                float y = itemHeight / 2 + height / 2 + itemHeight * i;
                canvas.drawText(wordsSelected.get(i), x, y + emptyHeight, wordsPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Same offset as in onDraw, so the touched row matches the drawn row.
                int emptyHeight = (getMeasuredHeight() - itemHeight * words.length) / 2;
                if (wordsSelected.size()>0) {
                    emptyHeight = (getMeasuredHeight() - itemHeight * wordsSelected.size()) / 2;
                }
                if (y >= emptyHeight && y <= getMeasuredHeight() + emptyHeight - emptyHeight) {
                    // For example, with y = 65, an offset of 5 and rows of 20, i = 3, which is "D"
                    // in the alphabet.
                    int i = (int) ((y - emptyHeight) / itemHeight);
                    if (i != touchIndex) {
                        touchIndex = i;
                    }
                    int maxIndex =words.length - 1;
                    if (wordsSelected.size()>0) {
                        maxIndex =wordsSelected.size() - 1;
                    }
                    // The listener is called only when the index falls inside the active list;
                    // touches below its last row are not reported.
                    if (listener != null && touchIndex >= 0 && touchIndex <= maxIndex) {
                        if (wordsSelected.size()>0) {
                            listener.wordsChange(wordsSelected.get(touchIndex));
                        }else{
                            listener.wordsChange(words[touchIndex]);
                        }
                    }
                    // Redraws whether or not a listener is set.
                    invalidate();
                }
                break;
        }
        // Returning true for every event keeps the move events coming after the down.
        return true;
    }

    /**
     * 设置手指落在的位置
     */
    public void setTouchIndex(String word) {
        // In alphabet mode, a word that is not found leaves touchIndex unchanged.
        if (wordsSelected.size() <= 0) {
            int index = 0;
            for (int i = 0; i < words.length; i++) {
                if (words[i].equals(word)) {
                    index = i;
                    touchIndex = index;
                    invalidate();
                    return;
                }
            }
        } else {
            // indexOf returns -1 for a missing word, and no row has that index, so nothing is
            // highlighted.
            touchIndex = wordsSelected.indexOf(word);
            invalidate();
        }
    }

    public interface onWordsChangeListener {
        /**
         * Receives the string of the touched entry.
         */
        void wordsChange(String words);
    }

    public void setOnWordsChangeListener(onWordsChangeListener listener) {
        this.listener = listener;
    }

}
