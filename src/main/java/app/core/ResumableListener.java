/*
 * A LifecycleListener that adds a single onResume callback.
 */
package app.core;

public interface ResumableListener extends LifecycleListener {
    void onResume();
}
