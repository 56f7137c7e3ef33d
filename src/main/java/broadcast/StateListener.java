package broadcast;

/**
 * A callback for monitoring a specific {@code State}.
 */
public interface StateListener<StateT> {
    /**
     * Notifies the listener that the {@code State} has changed.
     */
    void onStateChanged(StateT state);
}
