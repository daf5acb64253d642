/*
 * Selection contract for photos: toggle, query, clear and count the selected items.
 */
package com.talratix.widgets.photopicker.event;

import com.talratix.widgets.photopicker.entity.Photo;

/**
 * 可被选中
 */
public interface Selectable {
    void toggleSelection(Photo path);
    boolean isSelected(Photo path);
    void clearSelection();
    int getSelectedItemCount();
}
