package app.core;

import java.util.Comparator;

import ccc71.util.FormatUtils;

/**
 * This class implements "Comparator", it is used to sort a list of process
 *
 */
public final class ProcessComparator<K> implements Comparator<K> {
    public long referenceTime;
    public int sortField;

    public ProcessComparator() {
        referenceTime = 0;
        sortField = 0;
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
        if (sortField == 0) return b.rank - a.rank;
        int delta;
        // Each bit of sortField enables one sort key, tried in this order
        if ((sortField & 1) != 0) {
            delta = (int)(b.cpuDelta - a.cpuDelta);
            if (delta != 0) return delta;
        }
        if ((sortField & 8) != 0) {
            delta = (int)(b.cpuTime - a.cpuTime);
            if (delta != 0) return delta;
        }
        if ((sortField & 0x10) != 0) {
            // Ascending, and differences below 1000 units count as equal.
            delta = (int)((a.startTime - b.startTime)/1000);
            if (delta != 0) return delta;
        }
        // Skipped when either start time equals referenceTime, which would divide by zero.
        if ((sortField & 0x20) != 0 && referenceTime != a.startTime && referenceTime != b.startTime) {
            // CPU time per elapsed time scaled by 10000, e.g. 500 over 10000 elapsed gives 500.
            int p2a = (int) ((a.cpuTime * 10000) / (referenceTime - a.startTime));
            int p2b = (int) ((b.cpuTime * 10000) / (referenceTime - b.startTime));
            delta = p2b - p2a;
            if (delta != 0) return delta;
        }
        if ((sortField & 0x40) != 0) {
            delta = (int)(b.memory - a.memory);
            if (delta != 0) return delta;
        }
        if ((sortField & 0x100) != 0) {
            long deltal = b.recentBytes - a.recentBytes;
            if (deltal != 0) return Long.signum(deltal);
        }
        if ((sortField & 0x200) != 0) {
            long deltal = b.totalBytes - a.totalBytes;
            if (deltal != 0) return Long.signum(deltal);
        }

        delta = FormatUtils.collator.compare(a.label, b.label);
        if (delta != 0) return delta;

        return a.packageName.compareTo(b.packageName);
    }
}
