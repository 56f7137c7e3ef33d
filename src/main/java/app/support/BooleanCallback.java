package app.support;

/**
 * Receives a yes/no outcome, such as a billing connection or query.
 */
public interface BooleanCallback {
    void onResult(boolean result);
}
