// Stand-in for Play billing internals (not served): runs callbacks at once.
package app.core;

public final class CallbackDispatcher {
    public static final CallbackDispatcher shared = new CallbackDispatcher();

    public void dispatch(Object owner, Runnable callback) {
        callback.run();
    }
}
