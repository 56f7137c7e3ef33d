/*
 * Every comparison goes through one wrapped comparator. comparing, reversed and thenComparing each
 * return a new KeyComparator over a derived delegate, so chained calls build layered comparators
 * and never change the original.
 */
package ccc71.collect;

import java.util.Collections;
import java.util.Comparator;

import ccc71.function.Mapper;

/**
 * Comparator delegating to another comparator; {@link #comparing} builds one from a key mapper.
 *
 * @param <T> type of the compared objects
 */
public final class KeyComparator<T> implements Comparator<T> {

    /**
     * ThenComparator reads this field directly to get the primary result.
     */
    public final Comparator<? super T> delegate;

    // Natural and reverse orderings, created at class load and not kept
    static {
        new KeyComparator<Comparable>(new Comparator<Comparable>() {
            @Override
            public int compare(Comparable a, Comparable b) {
                return a.compareTo(b);
            }
        });
        new KeyComparator<Object>(Collections.reverseOrder());
    }

    public KeyComparator(Comparator<? super T> delegate) {
        this.delegate = delegate;
    }

    /**
     * A null mapper fails here rather than at the first comparison. Each compare applies the
     * mapper to both arguments and orders the keys by their natural order, so a null key throws.
     */
    public static <T, U extends Comparable<? super U>> KeyComparator<T> comparing(final Mapper<? super T, ? extends U> mapper) {
        if (mapper == null) {
            throw new NullPointerException();
        }
        return new KeyComparator<T>(new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                return mapper.apply(a).compareTo(mapper.apply(b));
            }
        });
    }

    @Override
    public int compare(T a, T b) {
        return delegate.compare(a, b);
    }

    /**
     * Wraps the delegate in Collections.reverseOrder, so the result is negated on every
     * comparison.
     */
    @Override
    public Comparator reversed() {
        return new KeyComparator<T>(Collections.reverseOrder(delegate));
    }

    /**
     * The given comparator is consulted only on a tie. For example, ordering by length and then
     * alphabetically, "ab" and "cd" tie on length and the second comparator decides.
     */
    @Override
    public Comparator<T> thenComparing(Comparator comparator) {
        if (comparator == null) {
            throw new NullPointerException();
        }
        return new KeyComparator<T>(new ThenComparator(this, comparator));
    }


}
