/*
 * A range of comparable values, given by a start and an inclusive end.
 */
package app.support;

public interface ClosedComparableRange<T extends Comparable<? super T>> {

    T getStart();

    T getEndInclusive();

}
