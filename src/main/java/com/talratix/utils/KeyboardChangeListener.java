package com.talratix.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's decor view and reports when the soft keyboard shows or hides, with its
 * height in px. The keyboard counts as shown while the visible frame's bottom is below 0.8 of the
 * decor view's height.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View decorView;
    private KeyBoardListener keyBoardListener;
    private boolean lastShow;

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    public KeyboardChangeListener(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        int height = decorView.getHeight();
        if (height == 0) {
            return;
        }
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        boolean show = (double) rect.bottom / height < 0.8;
        // Only a change of visibility is reported.
        if (show != lastShow && keyBoardListener != null) {
            keyBoardListener.onKeyboardChange(show, height - rect.bottom);
        }
        lastShow = show;
    }
}
