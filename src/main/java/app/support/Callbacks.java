/*
 * Holds callback interfaces; VoidCallback is an action that takes no argument and returns nothing.
 */
package app.support;

public interface Callbacks {
    interface VoidCallback {
        void run();
    }
}
