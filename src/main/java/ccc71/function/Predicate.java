/*
 * Test on one value, passed to LazyStream.filter and inverted by NotPredicate.
 */
package ccc71.function;

public interface Predicate<T> {
    boolean test(T type);
}
