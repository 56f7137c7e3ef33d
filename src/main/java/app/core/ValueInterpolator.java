package app.core;

import android.view.animation.Interpolator;

/**
 * Interpolator base type that also exposes a float through getValue.
 */
public abstract class ValueInterpolator implements Interpolator {
    public abstract float getValue();
}
