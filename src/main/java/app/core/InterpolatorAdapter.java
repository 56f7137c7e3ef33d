/*
 * Adapts an EasingCurve to Android's Interpolator: it evaluates the curve at the animation
 * fraction and narrows the double result to float.
 */
package app.core;

import android.view.animation.Interpolator;

public final class InterpolatorAdapter implements Interpolator {
    public final int mode;
    public final EasingCurve curve;

    public InterpolatorAdapter(EasingCurve source, int mode) {
        this.mode = mode;
        this.curve = source;
    }

    @Override
    public final float getInterpolation(float input) {
        double out;
        // All three branches call evaluate on the same curve, so the output does not depend on
        // mode.
        switch (this.mode) {
            case 0:
                out = this.curve.evaluate(input);
                break;
            case 1:
                EasingCurve engine0 = this.curve;
                out = engine0.evaluate(input);
                break;
            default:
                EasingCurve engine1 = this.curve;
                out = engine1.evaluate(input);
        }
        return (float) out;
    }
}
