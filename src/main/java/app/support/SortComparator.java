package app.support;

import java.util.Comparator;

/**
 * This class implements "Comparator", it is used to sort a list of process
 *
 */
public final class SortComparator<K> implements Comparator<K> {
    public long now;
    public int sortMode;

    public SortComparator() {
        now = 0;
        sortMode = 0;
    }

    /**
     * Sorts descending on each key except start time, and nulls go last. Ties fall through to
     * label, then package name.
     */
    @Override
    public int compare(K objectA, K objectB) {
        ProcessInfo a = (ProcessInfo)objectA;
        ProcessInfo b = (ProcessInfo)objectB;

        // Prevents null pointer
        if (a == null && b == null) return 0;
        if (a == null) return 1;
        if (b == null) return -1;

        // Mode 0 sorts by rank alone, highest first.
        if (sortMode == 0) return b.rank - a.rank;
        int delta;
        // Each bit of sortMode enables one sort key, tried in this order
        if ((sortMode & 1) != 0) {
            delta = (int)(b.priority - a.priority);
            if (delta != 0) return delta;
        }
        if ((sortMode & 8) != 0) {
            delta = (int)(b.cpuTime - a.cpuTime);
            if (delta != 0) return delta;
        }
        if ((sortMode & 0x10) != 0) {
            // Ascending, and differences below 1000 units count as equal.
            delta = (int)((a.startTime - b.startTime)/1000);
            if (delta != 0) return delta;
        }
        // Skipped when either start time equals now, which would divide by zero.
        if ((sortMode & 0x20) != 0 && now != a.startTime && now != b.startTime) {
            // CPU time per elapsed time scaled by 10000, e.g. 500 over 10000 elapsed gives 500.
            int p2a = (int) ((a.cpuTime * 10000) / (now - a.startTime));
            int p2b = (int) ((b.cpuTime * 10000) / (now - b.startTime));
            delta = p2b - p2a;
            if (delta != 0) return delta;
        }
        if ((sortMode & 0x40) != 0) {
            delta = (int)(b.memory - a.memory);
            if (delta != 0) return delta;
        }
        if ((sortMode & 0x100) != 0) {
            long deltal = b.ioBytes - a.ioBytes;
            if (deltal != 0) return (int)deltal;
        }
        if ((sortMode & 0x200) != 0) {
            long deltal = b.netBytes - a.netBytes;
            if (deltal != 0) return (int)deltal;
        }

        delta = FormatUtils.collator.compare(a.label, b.label);
        if (delta != 0) return delta;

        return a.packageName.compareTo(b.packageName);
    }
}
