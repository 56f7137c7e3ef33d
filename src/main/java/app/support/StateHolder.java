package app.support;

/**
 * Pairs an ApiKey source with a LiveEvent of Boolean results that belongs to each holder.
 */
public final class StateHolder {
    public final LiveEvent<Boolean> resultFlow = new LiveEvent<>();
    public final ApiKey<?> source;

    public StateHolder(final ApiKey<?> source) {
        this.source = source;
    }
}
