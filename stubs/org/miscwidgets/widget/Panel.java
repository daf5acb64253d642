// Stands in for miscwidgets' Panel: a top panel whose last child is a handle; tapping it slides the first child open or shut.
package org.miscwidgets.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

/**
 * Unlike miscwidgets' Panel, which reads its handle, content, position and animation duration from
 * layout attributes, this one takes its content and handle from the order of its children and
 * always slides down from the top over 750 ms.
 */
public class Panel extends LinearLayout {

    public interface OnPanelListener {
        void onPanelClosed(Panel panel);

        void onPanelOpened(Panel panel);
    }

    private OnPanelListener listener;
    private Interpolator interpolator;
    private View content;

    public Panel(Context context) {
        this(context, null);
    }

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnPanelListener(OnPanelListener onPanelListener) {
        listener = onPanelListener;
    }

    public void setInterpolator(Interpolator i) {
        interpolator = i;
    }

    /** Starts shut: the content hidden above the handle. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() < 2) {
            return;
        }
        content = getChildAt(0);
        content.setVisibility(GONE);
        getChildAt(getChildCount() - 1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    private void toggle() {
        final boolean opening = content.getVisibility() != VISIBLE;
        content.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        float height = content.getMeasuredHeight();
        if (opening) {
            content.setTranslationY(-height);
            content.setVisibility(VISIBLE);
        }
        content.animate().translationY(opening ? 0 : -height).setDuration(750).setInterpolator(interpolator)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (!opening) {
                            content.setVisibility(GONE);
                            content.setTranslationY(0);
                        }
                        if (listener != null) {
                            if (opening) {
                                listener.onPanelOpened(Panel.this);
                            } else {
                                listener.onPanelClosed(Panel.this);
                            }
                        }
                    }
                });
    }
}
