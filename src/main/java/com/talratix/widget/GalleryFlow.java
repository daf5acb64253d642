/*
 * Gallery built on AdvGallery that always draws unselected items at half opacity, whatever alpha
 * is requested, and declares a gesture listener whose fling callback handles nothing.
 */
package com.talratix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GalleryFlow extends AdvGallery {

	public GalleryFlow(Context context,AttributeSet attrs) {
		super(context, attrs);	
	}

	public GalleryFlow(Context context) {
		super(context);
	}
	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {	
		// The argument is discarded, so setUnselectedAlpha(1f) still yields 0.5.
		unselectedAlpha =0.5f;
		super.setUnselectedAlpha(unselectedAlpha);
	}
	class DefaultGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {
        	// Returns false, reporting the fling as not consumed.
        	return false;
        }
    }
}
