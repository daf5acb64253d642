// Stands in for miscwidgets' BackInterpolator: "back" easing that overshoots the end by the given amount and settles.
package org.miscwidgets.interpolator;

import android.view.animation.Interpolator;

public class BackInterpolator implements Interpolator {
    private final float overshot;

    /** OUT is the only type, so type selects nothing. */
    public BackInterpolator(EasingType.Type type, float overshot) {
        this.overshot = overshot;
    }

    /** Easing out: t' = t - 1, t'^2 * ((s + 1) t' + s) + 1. */
    @Override
    public float getInterpolation(float t) {
        t -= 1;
        return t * t * ((overshot + 1) * t + overshot) + 1;
    }
}
