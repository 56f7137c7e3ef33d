package app.core;

/**
 * Callback that receives a single value.
 */
public interface ValueCallback {
    /**
     * @param value the value passed to the callback
     */
    public void onValue(Object value);
}
