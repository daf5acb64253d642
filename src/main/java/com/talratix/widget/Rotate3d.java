/*
 * Animation that builds a Camera matrix for each frame from a depth and a Y-axis angle, both
 * interpolated linearly between their start and end values. The matrix is then shifted so the turn
 * pivots on (centerX, centerY). initialize must run before applyTransformation, because it creates
 * the Camera.
 */
package com.talratix.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis through (centerX, centerY), moving it from one depth to
 * another on the way.
 */
public class Rotate3d extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mFromDepth;
	private final float mToDepth;
	private final float mCenterX;
	private final float mCenterY;
	private Camera mCamera;

	public Rotate3d(float fromDegrees, float toDegrees, float fromDepth, float toDepth,
			float centerX, float centerY) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mFromDepth = fromDepth;
		mToDepth = toDepth;
		mCenterX = centerX;
		mCenterY = centerY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		mCamera.save();
		// Depth moves linearly: from 0 to 300 at interpolatedTime 0.5 gives 150, and a positive z
		// pushes the view away from the camera.
		mCamera.translate(0.0f, 0.0f, mFromDepth + (mToDepth - mFromDepth) * interpolatedTime);
		mCamera.rotateY(mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Moving the centre to the origin before the camera matrix and back after it makes the
		// rotation pivot there rather than on the view's top-left corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
