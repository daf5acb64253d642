/*
 * A long press on a movable cell copies it into a bitmap, hides the real cell and records where in
 * the cell the finger was. While the bitmap exists, onTouchEvent consumes every event and moves
 * the copy, and dispatchDraw paints it over the grid. On ACTION_UP, the list given to setItems is
 * edited in place and the adapter, cast to BaseAdapter, is refreshed. UP and CANCEL both show the
 * hidden cell again and end the drag. The listener hears when a drag starts and when an item
 * moved.
 */
package com.talratix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.List;

/**
 * GridView whose cells are reordered by long-press and drag: a copy of the cell follows the
 * finger, and on drop the item moves to the cell under it in the list given to setItems. The
 * first two cells are fixed.
 */
public class DragGridView extends GridView {
	/**
	 * Cells at positions 0 and 1 can neither be dragged nor receive a drop.
	 */
	private static final int FIXED = 2;
	@SuppressWarnings("rawtypes")
	private List mItems;
	private OnItemDragListener mOnItemDragListener;
	private int mDragPosition = INVALID_POSITION;
	private View mDragView;
	private Bitmap mDragBitmap;
	private float mDragX;
	private float mDragY;
	/**
	 * The finger's offset inside the dragged cell, so the copy does not jump to put its corner
	 * under the finger.
	 */
	private float mOffsetX;
	private float mOffsetY;
	/**
	 * Recorded on every ACTION_DOWN, because the long press is reported after the down event and
	 * startDrag needs the press point.
	 */
	private float mDownX;
	private float mDownY;

	public interface OnItemDragListener {
		void onItemDragReady(int dragPosition);

		void onItemChanged(int dragPosition, int movPosition);
	}

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning false leaves the long press to normal handling. Without items there is
				// nothing to reorder.
				if (position < FIXED || mItems == null) {
					return false;
				}
				startDrag(view, position);
				return true;
			}
		});
	}

	public void setItems(List<?> items) {
		mItems = items;
	}

	public void setOnItemDragListener(OnItemDragListener onItemDragListener) {
		mOnItemDragListener = onItemDragListener;
	}

	private void startDrag(View view, int position) {
		mDragPosition = position;
		mDragView = view;
		// Sizes are kept at least 1, because a bitmap cannot be created with a zero width or
		// height.
		mDragBitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(mDragBitmap));
		// For a press at (130, 250) on a cell at left 100 and top 200, the offset is (30, 50). The
		// copy is then first drawn exactly over the cell.
		mOffsetX = mDownX - view.getLeft();
		mOffsetY = mDownY - view.getTop();
		mDragX = mDownX;
		mDragY = mDownY;
		// The real cell is hidden while its copy stands in for it.
		view.setVisibility(INVISIBLE);
		if (mOnItemDragListener != null) {
			mOnItemDragListener.onItemDragReady(position);
		}
		invalidate();
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		}
		// Without an active drag, the grid handles touches normally.
		if (mDragBitmap == null) {
			return super.onTouchEvent(ev);
		}
		mDragX = ev.getX();
		mDragY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// pointToPosition returns INVALID_POSITION (-1) off the cells. That fails the FIXED
			// test, so nothing moves.
			int target = pointToPosition((int) mDragX, (int) mDragY);
			if (target >= FIXED && target != mDragPosition) {
				// Remove then insert: dragging index 2 of [A,B,C,D,E] to 4 gives [A,B,D,E] and
				// then [A,B,D,E,C].
				mItems.add(target, mItems.remove(mDragPosition));
				((BaseAdapter) getAdapter()).notifyDataSetChanged();
				if (mOnItemDragListener != null) {
					mOnItemDragListener.onItemChanged(mDragPosition, target);
				}
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// Reached from both UP and CANCEL. The cell is shown again and all drag state is
			// cleared, so the next touch is handled normally.
			mDragView.setVisibility(VISIBLE);
			mDragView = null;
			mDragBitmap = null;
			mDragPosition = INVALID_POSITION;
			break;
		}
		invalidate();
		// Every event of a drag is consumed, so the grid neither scrolls nor clicks during it.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			// Drawn after the children so the copy stays on top of the grid.
			canvas.drawBitmap(mDragBitmap, mDragX - mOffsetX, mDragY - mOffsetY, null);
		}
	}
}
