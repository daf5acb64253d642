// Stands in for miscwidgets' EasingType: which end of an animation an easing acts on.
package org.miscwidgets.interpolator;

public class EasingType {
    public enum Type {
        OUT
    }
}
