/*
 * Displays its drawable through three matrices. A base matrix fits the picture centred in the
 * view, a second one holds the user's zoom and pan, and their product is set as the image matrix.
 * AdvGallery passes it the gallery's touch events through handleTouch, which runs the pinch and
 * double-tap detectors and reports whether the picture claimed the gesture. mScale tracks the
 * zoom, kept between 1 and MAX_SCALE. After every change, apply() rebuilds the shown matrix, first
 * shifting the pan so a small picture is centred and a large one leaves no gap at an edge.
 */
package com.talratix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Picture of an AdvGallery that zooms with two fingers or a double tap and pans while zoomed.
 * Unzoomed, its touches stay with the gallery, which pages and clicks.
 */
public class MutilTouchImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final RectF mRect = new RectF();
	/**
	 * Current zoom relative to the fitted picture; 1 means unzoomed, which is when single-finger
	 * moves are left to the gallery.
	 */
	private float mScale = 1f;
	private float mLastX;
	private float mLastY;
	/**
	 * Whether the picture has claimed the current gesture; it stays set until the gesture ends.
	 */
	private boolean mTaken;
	private AdvGallery mGallery;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mDoubleTapDetector;

	public MutilTouchImageView(Context context) {
		this(context, null);
	}

	public MutilTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Scale type MATRIX is needed for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The detector's factor is relative to the last step, so it multiplies the current
				// zoom: 2 × 1.5 gives 3, which zoomTo then clamps.
				zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mDoubleTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A double tap toggles between no zoom and double size around the tap point.
				zoomTo(mScale > 1f ? 1f : 2f, e.getX(), e.getY());
				return true;
			}
		});
	}

	public void setGallery(AdvGallery gallery) {
		mGallery = gallery;
	}

	/** Shows the bitmap fitted to the view, unzoomed. */
	public void setImageRotateBitmapResetBase(Bitmap bitmap, boolean resetSupp, boolean resetBase) {
		setImageBitmap(bitmap);
		// With resetSupp false, the previous zoom and pan carry over to the new bitmap.
		if (resetSupp) {
			mSuppMatrix.reset();
			mScale = 1f;
		}
		if (resetBase) {
			fitBase();
		}
		apply();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The base fit depends on the view's size, so it is recomputed after every layout.
		fitBase();
		apply();
	}

	/**
	 * Called by the gallery with its own touch events. True when the picture takes the event
	 * (pinching, or dragging while zoomed).
	 */
	boolean handleTouch(MotionEvent galleryEvent) {
		// A copy is used so the coordinate shift does not alter the gallery's event; it is
		// recycled at the end.
		MotionEvent ev = MotionEvent.obtain(galleryEvent);
		// Converts gallery coordinates into this view's own coordinates.
		ev.offsetLocation(-getLeft(), -getTop());
		mScaleDetector.onTouchEvent(ev);
		mDoubleTapDetector.onTouchEvent(ev);
		float x = ev.getX();
		float y = ev.getY();
		// For UP and CANCEL this keeps the earlier value, so the end of a claimed gesture still
		// reports true and AdvGallery can cancel it.
		boolean taken = mTaken;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Each new gesture starts unclaimed.
			mTaken = false;
			taken = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			mTaken = true;
			taken = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getPointerCount() > 1 || mScaleDetector.isInProgress()) {
				mTaken = true;
			} else if (mScale > 1f) {
				mSuppMatrix.postTranslate(x - mLastX, y - mLastY);
				apply();
				mTaken = true;
			}
			taken = mTaken;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTaken = false;
			break;
		}
		// The last point is updated on every event, so the next move's pan delta is measured from
		// it.
		mLastX = x;
		mLastY = y;
		ev.recycle();
		return taken;
	}

	private void zoomTo(float scale, float focusX, float focusY) {
		scale = Math.max(1f, Math.min(MAX_SCALE, scale));
		// The step is relative: going from 2 to 3 post-scales by 1.5 around the focus point.
		mSuppMatrix.postScale(scale / mScale, scale / mScale, focusX, focusY);
		mScale = scale;
		// The clamp returns exactly 1f at the lower bound, so this equality test catches it. Any
		// leftover pan is then cleared.
		if (mScale == 1f) {
			mSuppMatrix.reset();
		}
		apply();
	}

	private void fitBase() {
		Drawable d = getDrawable();
		mBaseMatrix.reset();
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// For a 1080×1920 view and a 540×540 image, s = min(2, 3.56) = 2. The result is 1080×1080,
		// moved down (1920 − 1080) / 2 = 420.
		float s = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		mBaseMatrix.setScale(s, s);
		mBaseMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * s) / 2, (getHeight() - d.getIntrinsicHeight() * s) / 2);
	}

	/** Shows base and zoom together, keeping a zoomed picture over the whole view where it can. */
	private void apply() {
		Drawable d = getDrawable();
		if (d != null) {
			mDisplayMatrix.set(mBaseMatrix);
			mDisplayMatrix.postConcat(mSuppMatrix);
			mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			// Maps the drawable's bounds into view coordinates to find where the picture now lies.
			mDisplayMatrix.mapRect(mRect);
			mSuppMatrix.postTranslate(shift(mRect.left, mRect.right, getWidth()), shift(mRect.top, mRect.bottom, getHeight()));
		}
		// Rebuilt because the shift above changed the zoom matrix.
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDisplayMatrix);
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			// A picture that fits is centred: for size 1080 and span 0 to 800, the shift is 140 −
			// 0 = 140.
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			// A larger picture with a gap on the left is moved left until its left edge meets the
			// view's.
			return -start;
		}
		// A gap on the right is closed: start −500, end 900 and size 1080 give 180, so the picture
		// then spans −320 to 1080.
		return end < size ? size - end : 0;
	}
}
