package com.talratix.around;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds the shown view whose text is the given one. */
final class ViewGroupFinder {
    static View byText(View root, String words) {
        if (root instanceof TextView && words.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = byText(((ViewGroup) root).getChildAt(i), words);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
