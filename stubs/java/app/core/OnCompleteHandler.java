// Stand-in for Play Core / Play services tasks (not served): task completion listener.
package app.core;

public interface OnCompleteHandler {
    void onComplete(ValueType task);
}
