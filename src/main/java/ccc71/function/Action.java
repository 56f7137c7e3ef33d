/*
 * One-argument callback with no result, used by Optional.ifPresent.
 */
package ccc71.function;

public interface Action<T> {
    void accept(T t);
}
