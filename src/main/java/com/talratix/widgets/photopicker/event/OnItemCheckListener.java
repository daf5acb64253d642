/*
 * Callback taking a photo, its position, check state and checked count; returns a boolean.
 */
package com.talratix.widgets.photopicker.event;

import com.talratix.widgets.photopicker.entity.Photo;

public interface OnItemCheckListener {
    boolean OnItemCheck(int position, Photo photo, final boolean isChecked, final int checkedItemCount);
}
