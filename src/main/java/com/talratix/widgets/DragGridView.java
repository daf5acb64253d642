package com.talratix.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.talratix.ui.news.adapter.DragAdapter;

/**
 * The user's channel grid: a long press on any item but the first two lifts a copy of it that
 * follows the finger; crossing another movable item moves the channel there through the
 * DragAdapter. The cell being dragged is hidden meanwhile. Shows all rows like its parent.
 */
public class DragGridView extends MeasureHeightGridView {
    private int downX;
    private int downY;
    private int dragPosition = INVALID_POSITION;
    private Bitmap dragBitmap;
    private int dragOffsetX;
    private int dragOffsetY;
    private int dragLeft;
    private int dragTop;
    private View hiddenView;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 2) {
                    return false;
                }
                startDrag(view, position);
                return true;
            }
        });
    }

    private void startDrag(View view, int position) {
        dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragBitmap));
        dragOffsetX = downX - view.getLeft();
        dragOffsetY = downY - view.getTop();
        dragLeft = view.getLeft();
        dragTop = view.getTop();
        dragPosition = position;
        hideDragged();
        // The grid sits in a ScrollView, which must not take the moves of the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragBitmap == null) {
            return super.onTouchEvent(ev);
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragLeft = x - dragOffsetX;
                dragTop = y - dragOffsetY;
                int position = pointToPosition(x, y);
                if (position >= 2 && position != dragPosition) {
                    ((DragAdapter) getAdapter()).exchange(dragPosition, position);
                    dragPosition = position;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragBitmap = null;
                dragPosition = INVALID_POSITION;
                hideDragged();
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Shows the cell hidden before and hides the one at dragPosition, if any.
     */
    private void hideDragged() {
        if (hiddenView != null) {
            hiddenView.setVisibility(VISIBLE);
            hiddenView = null;
        }
        if (dragPosition != INVALID_POSITION) {
            hiddenView = getChildAt(dragPosition - getFirstVisiblePosition());
            if (hiddenView != null) {
                hiddenView.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // After the adapter moved an item the cells are rebound, so the hidden one is picked again.
        if (dragPosition != INVALID_POSITION) {
            hideDragged();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, dragLeft, dragTop, null);
        }
    }
}
