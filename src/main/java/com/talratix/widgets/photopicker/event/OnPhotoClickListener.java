/*
 * Callback for a click on the photo at a position, with a camera flag.
 */
package com.talratix.widgets.photopicker.event;

import android.view.View;

/**
 * 点击相片时，回调
 */
public interface OnPhotoClickListener {
    void onClick(View v, int position, boolean showCamera);
}
