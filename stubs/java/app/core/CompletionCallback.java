// Stand-in for Google mobile ads SDK internals (not served): done callback.
package app.core;

public interface CompletionCallback {
    void onDone(boolean ok);
}
