/*
 * Shows the map's flat key/value array as a list of immutable entries, pairing array slot 2i with
 * slot 2i+1 for entry i.
 */
package app.core;

import java.util.AbstractMap;
import java.util.Objects;

public final class ImmutableMapEntries extends IndexedImmutableList {
    public final ArrayImmutableMap map;

    public ImmutableMapEntries(ArrayImmutableMap map) {
        this.map = map;
    }

    public Object get(int index) {
        // The index is checked against the entry count, not the array length; e.g. index 1 reads
        // slots 2 and 3.
        DeviceUtils.checkElementIndex(index, this.map.size);
        Object key = this.map.keysAndValues[index * 2];
        // A null key or value throws instead of producing an entry.
        Objects.requireNonNull(key);
        Object value = this.map.keysAndValues[index * 2 + 1];
        Objects.requireNonNull(value);
        return new AbstractMap.SimpleImmutableEntry(key, value);
    }

    public int size() {
        return this.map.size;
    }

    public boolean isPartialView() {
        return true;
    }
}
