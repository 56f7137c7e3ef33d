/*
 * Wraps a comparator so that reversed and thenComparing return ComparatorWrapper again, which lets
 * calls be chained. compare hands both arguments straight to the wrapped comparator.
 */
package app.support;

import java.util.Collections;
import java.util.Comparator;

/**
 * Comparator wrapper implementing Comparator#thenComparing(Comparator) and Comparator#reversed()
 *
 * @param <T> type of the compared objects
 */
public final class ComparatorWrapper<T> implements Comparator<T> {

    private final Comparator<? super T> comparator;

    static {
        Collections.reverseOrder();
    }

    public ComparatorWrapper(Comparator<? super T> comparator) {
        this.comparator = comparator;
    }

    @Override
    public int compare(T left, T right) {
        return comparator.compare(left, right);
    }

    @Override
    public ComparatorWrapper<T> reversed() {
        // Collections.reverseOrder swaps the order of the wrapped comparator's arguments. For a
        // null comparator it gives reverse natural ordering.
        return new ComparatorWrapper<T>(Collections.reverseOrder(comparator));
    }

    @Override
    public ComparatorWrapper<T> thenComparing(Comparator<? super T> subsequentComparator) {
        if (comparator == null) {
            throw new NullPointerException();
        }
        if (subsequentComparator == null) {
            throw new NullPointerException();
        }

        // Both comparators are checked for null first, so a null fails at once rather than during
        // a later compare.
        return new ComparatorWrapper<T>(new ComparatorChain(comparator, subsequentComparator));
    }

}
