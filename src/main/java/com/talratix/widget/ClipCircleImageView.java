/*
 * Clips the online image's drawing to a circle centred in the view, with a diameter equal to the
 * shorter side. For example, a 100×60 view shows a 60 px circle in its middle.
 */
package com.talratix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Online image drawn inside a circle (the user's head picture).
 */
public class ClipCircleImageView extends OnlineImageView {
	private final Path mPath = new Path();

	public ClipCircleImageView(Context context) {
		super(context);
	}

	public ClipCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on every draw, so it follows size changes.
		mPath.reset();
		mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
				Path.Direction.CW);
		// save and restore keep the circular clip from affecting anything drawn after this view.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
