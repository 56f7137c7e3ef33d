package app.core;

/**
 * A mutable reference shared between a suspending call and its continuation.
 */
public final class ValueHolder {
    public final int kind;
    public Object value;

    public ValueHolder(int kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
