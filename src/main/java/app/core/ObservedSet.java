/*
 * Wraps a HashSet so that two instances of exactly this class are equal when their sets are equal,
 * with a hashCode taken from the set.
 */
package app.core;

import java.util.HashSet;

public final class ObservedSet {
    public final HashSet entries;

    public ObservedSet() {
        entries = new HashSet();
    }

    @Override
    public final boolean equals(final Object o) {
        return this == o || (o != null && ObservedSet.class == o.getClass() && entries.equals(((ObservedSet) o).entries));
    }

    @Override
    public final int hashCode() {
        return entries.hashCode();
    }
}
