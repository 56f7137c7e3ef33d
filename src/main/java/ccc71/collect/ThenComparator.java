/*
 * Orders by the primary comparator's delegate and calls the secondary only when that result is 0.
 * For example, if the primary gives 0 for a pair, the secondary's result is returned unchanged.
 */
package ccc71.collect;

import java.util.Comparator;

public class ThenComparator implements Comparator {

    public final KeyComparator primary;
    public final Comparator secondary;

    public ThenComparator(KeyComparator primary, Comparator secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public int compare(Object a, Object b) {
        int result = primary.delegate.compare(a, b);
        if (result == 0) {
            return secondary.compare(a, b);
        } else {
            return result;
        }
    }

}
