/*
 * Describes a time period whose identity is its start and end values: equality, hashing and
 * ordering all ignore id and name, and ordering sorts by start, then by end.
 */
package lib3c.controls.xposed.db;

import androidx.annotation.Nullable;

public class lib3c_period implements Comparable<lib3c_period> {
    public int id;
    public String name;
    public long start;
    public long end;

    @Override
    public boolean equals(@Nullable Object obj) {
        boolean equals = false;
        if (obj instanceof lib3c_period) {
            lib3c_period period = (lib3c_period) obj;
            equals = period.start == start && period.end == end;
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Hashes the sum of start and end, so two equal periods always produce equal hashes.
        return String.valueOf(start + end).hashCode();
    }

    @Override
    public int compareTo(lib3c_period period) {
        if (start > period.start)
            return 1;
        if (start < period.start)
            return -1;
        if (end > period.end)
            return 1;
        if (end < period.end)
            return -1;
        return 0;
    }
}
