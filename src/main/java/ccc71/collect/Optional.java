/*
 * Holds one value or none, with absence represented as null. The one-argument constructor rejects
 * null, so only the no-argument constructor and EMPTY yield an empty instance.
 */
package ccc71.collect;

import ccc71.function.Action;

public class Optional<T> {

    public final static Optional<?> EMPTY = new Optional<Object>();

    public final T value;

    public Optional() {
        this.value = null;
    }

    public Optional(T t) {
        if (t == null) {
            throw new NullPointerException();
        }
        this.value = t;
    }

    /**
     * The consumer is skipped when the instance is empty. Returning this allows calls to be
     * chained.
     */
    public Optional<T> ifPresent(Action<? super T> consumer) {
        if (this.value != null) {
            consumer.accept(this.value);
        }
        return this;
    }

    /**
     * Two instances are equal when their values are equal, so any two empty instances are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Optional)) {
            return false;
        } else {
            Optional<?> opt = (Optional<?>) obj;
            return this.value == opt.value || this.value != null && this.value.equals(opt.value);
        }
    }

    @Override
    public int hashCode() {
        return this.value != null ? this.value.hashCode() : 0;
    }

    @Override
    public String toString() {
        return this.value != null ? String.format("Optional[%s]", this.value) : "Optional.empty";
    }
}
