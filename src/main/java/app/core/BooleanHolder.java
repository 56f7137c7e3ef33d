package app.core;

/**
 * Holder for an immutable boolean.
 */
public final class BooleanHolder {
    public final boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }
}
