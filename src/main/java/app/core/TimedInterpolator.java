/*
 * Declares an interpolator that maps an input, reports a current value and says whether it has
 * finished.
 */
package app.core;

public interface TimedInterpolator {
    float getValue();

    float getInterpolation(final float n);

    boolean isFinished();
}
