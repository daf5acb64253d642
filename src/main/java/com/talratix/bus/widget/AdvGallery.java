/*
 * Re-exposes com.talratix.widget.AdvGallery in the bus widget package with no added behaviour;
 * both constructors pass their arguments straight through.
 */
package com.talratix.bus.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The bus banner's gallery: com.talratix.widget.AdvGallery.
 */
public class AdvGallery extends com.talratix.widget.AdvGallery {
	public AdvGallery(Context context) {
		super(context);
	}

	public AdvGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
