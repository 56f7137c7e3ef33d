/*
 * Static helpers for arrays, lists and Pair lists, sitting alongside the inherited FileUtils
 * members. The list and map builders choose by element count: a shared empty instance, a
 * one-element form, or a full collection.
 */
package app.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// collection helpers
public class CollectionUtils extends FileUtils {
    /**
     * Bits of mask replace arguments with defaults before copying: 2 sets destinationOffset to 0,
     * 4 sets startIndex to 0, and 8 sets endIndex to source.length. So mask 12 copies the whole
     * source to destinationOffset.
     */
    public static void copyRange(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex, int mask) {
        if ((mask & 2) != 0) {
            destinationOffset = 0;
        }
        if ((mask & 4) != 0) {
            startIndex = 0;
        }
        if ((mask & 8) != 0) {
            endIndex = source.length;
        }
        Intrinsics.checkNotNullParameter(source, "<this>");
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    public static final List asList(Object[] values) {
        int length = values.length;
        return length != 0 ? length != 1 ? new ArrayList(new ArrayAsList(values)) : FileUtils.singletonList(values[0]) : EmptyList.INSTANCE;
    }

    public static final Map toMap(ArrayList pairs) {
        Map map = EmptyMap.INSTANCE;
        int size = pairs.size();
        if (size != 0) {
            if (size != 1) {
                // Pairs are put in list order, so a repeated first value keeps the last pair's
                // second value but stays in its first position.
                LinkedHashMap linkedHashMap = new LinkedHashMap(FileUtils.mapCapacity(pairs.size()));
                putAllPairs(pairs, linkedHashMap);
                return linkedHashMap;
            }
            Pair pair = (Pair) pairs.get(0);
            Intrinsics.checkNotNullParameter(pair, "pair");
            map = Collections.singletonMap(pair.first, pair.second);
            Intrinsics.checkNotNullExpressionValue(map, "singletonMap(pair.first, pair.second)");
        }
        return map;
    }

    public static final void putAllPairs(ArrayList pairs, LinkedHashMap destination) {
        for (Pair pair : (ArrayList<Pair>) pairs) {
            destination.put(pair.first, pair.second);
        }
    }
}
