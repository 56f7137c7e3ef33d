/*
 * Compares two objects in one of two ways set by mode: mode 0 passes both through the KeyFunction
 * and compares the resulting Comparables, and any other mode compares them as Strings ignoring
 * case.
 */
package app.core;

import java.util.Comparator;

public final class SortComparator2 implements Comparator
{
    public final int mode;
    public final Object keyFunction;

    public SortComparator2(int i, Object key) {
        mode = i;
        keyFunction = key;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (mode) {
            // Example: in mode 1, "apple" sorts before "Banana" because case is ignored.
            default: {
                String key1 = (String)o1;
                String key2 = (String)o2;
                return key1.compareToIgnoreCase(key2);
            }

            case 0: {
                KeyFunction d = (KeyFunction)keyFunction;
                Comparable a1 = (Comparable)d.apply(o1);
                Comparable a2 = (Comparable)d.apply(o2);
                return a1.compareTo(a2);
            }
        }
    }
}
