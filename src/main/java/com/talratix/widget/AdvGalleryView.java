package com.talratix.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Auto-rotating banner used as a list header: the same banner as MainMenuGalleryView.
 */
public class AdvGalleryView extends MainMenuGalleryView {
	public AdvGalleryView(Context context) {
		super(context);
	}

	public AdvGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
