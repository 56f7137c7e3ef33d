/*
 * A TransitionListener that also receives a transition source together with a config value type.
 */
package app.core;

public interface TransitionHandler extends TransitionListener {
    void onTransition(final TransitionSource state, final ConfigValueType type);
}
