/*
 * Map.Entry view of one key in an IndexedMap: it reads and writes through backingMap when there is
 * one, and otherwise through the parallel key and value arrays at an index it keeps.
 */
package app.core;

import java.util.Map;

public final class IndexedMapEntry extends BaseMapEntry {
    public final IndexedMap table;
    public final Object     key;
    public int              index;

    public IndexedMapEntry(final IndexedMap arrayMap, final int i) {
        super(0);
        table = arrayMap;
        key = arrayMap.keyArray()[i];
        this.index = i;
    }

    public final void refreshIndex() {
        // The stored index is looked up again when it is -1, out of range, or now holds another
        // key, for example after an earlier removal shifted the arrays.
        if (this.index == -1 || this.index >= table.size() ||
                !ObjectUtils.equal(key, table.keyArray()[this.index])) {
            this.index = table.indexOf(key);
        }
    }

    @Override
    public final Object getKey() {
        return key;
    }

    @Override
    public final Object getValue() {
        final Map hashMap = table.backingMap();
        if (hashMap != null) {
            return hashMap.get(this.key);
        }
        refreshIndex();
        return (this.index != -1) ? table.valueArray()[this.index] : null;
    }

    @Override
    public final Object setValue(final Object o) {
        final Map hashMap = table.backingMap();
        if (hashMap != null) {
            return hashMap.put(key, o);
        }
        refreshIndex();
        // When the key is gone from the arrays, it is put back into the map and null is returned
        // as the old value.
        if (this.index == -1) {
            table.put(key, o);
            return null;
        }
        final Object o2 = table.valueArray()[this.index];
        table.valueArray()[this.index] = o;
        return o2;
    }
}
