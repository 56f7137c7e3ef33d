/*
 * Pairs a map with a list and keeps the references it is given; EMPTY reuses the JDK's shared
 * empty collections.
 */
package app.core;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ConfigSnapshot {
    public static final ConfigSnapshot EMPTY = new ConfigSnapshot(Collections.EMPTY_MAP, Collections.EMPTY_LIST);
    public final Map entries;
    public final List items;

    public ConfigSnapshot(Map map, List list) {
        this.entries = map;
        this.items = list;
    }
}
