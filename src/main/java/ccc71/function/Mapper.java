/*
 * One-argument function used by LazyStream.map and to derive sort keys.
 */
package ccc71.function;

public interface Mapper<T, R> {
    R apply(T t);
}
