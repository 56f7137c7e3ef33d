/*
 * Helpers that build insertion-ordered sets, either as the union of two sets or from varargs, with
 * the LinkedHashSet's initial capacity sized from the expected number of elements.
 */
package app.core;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SetUtils extends FileUtils {
    /**
     * Keeps the first set's order and then appends elements of the second that are not yet
     * present. Capacity is computed from the combined size; for example, sizes 3 and 4 request
     * capacity for 7 elements.
     */
    public static LinkedHashSet union(Set set, Set set2) {
        Integer num;
        if (set2 instanceof Collection) {
            num = Integer.valueOf(((Collection) set2).size());
        } else {
            num = null;
        }
        LinkedHashSet linkedHashSet = new LinkedHashSet(MapSizing.capacityFor(num != null ? num.intValue() + set.size() : set.size() * 2));
        linkedHashSet.addAll(set);
        IterableOps.addAllTo(set2, linkedHashSet);
        return linkedHashSet;
    }

    /**
     * No arguments returns a shared empty set and one argument returns a singleton. Longer input
     * goes into a LinkedHashSet in which repeats collapse, so (a, b, a) gives [a, b].
     */
    public static Set setOf(Object... objArr) {
        int length = objArr.length;
        if (length == 0) {
            return NoElementsSet.INSTANCE;
        }
        if (length == 1) {
            return FileUtils.singletonSet(objArr[0]);
        }
        LinkedHashSet linkedHashSet = new LinkedHashSet(MapSizing.capacityFor(objArr.length));
        for (Object add : objArr) {
            linkedHashSet.add(add);
        }
        return linkedHashSet;
    }
}
