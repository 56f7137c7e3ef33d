package app.core;

import java.util.Comparator;

/**
 * Orders processes for the monitor. Each bit of sortField enables one key, tried in this order:
 * 1 recent CPU time, 8 total CPU time, 16 start time (oldest first), 32 CPU consumption since
 * start against referenceTime, 64 memory, 256 recent network, 512 total network; 128 (name) and
 * ties fall to the label. Larger values come first. Field 0 keeps the order of arrival.
 */
public final class ProcessComparator implements Comparator {
    public long referenceTime;
    public int sortField;

    @Override
    public final int compare(Object objectA, Object objectB) {
        ProcessInfo a = (ProcessInfo) objectA;
        ProcessInfo b = (ProcessInfo) objectB;
        if (a == null && b == null) return 0;
        if (a == null) return 1;
        if (b == null) return -1;
        if (sortField == 0) return 0;
        int delta;
        if ((sortField & 1) != 0 && (delta = Long.compare(b.cpuDelta, a.cpuDelta)) != 0) return delta;
        if ((sortField & 8) != 0 && (delta = Long.compare(b.cpuTime, a.cpuTime)) != 0) return delta;
        if ((sortField & 16) != 0 && (delta = Long.compare(a.startTime / 1000, b.startTime / 1000)) != 0) return delta;
        if ((sortField & 32) != 0 && referenceTime != a.startTime && referenceTime != b.startTime) {
            long pa = a.cpuTime * 10000 / (referenceTime - a.startTime);
            long pb = b.cpuTime * 10000 / (referenceTime - b.startTime);
            if ((delta = Long.compare(pb, pa)) != 0) return delta;
        }
        if ((sortField & 64) != 0 && (delta = Long.compare(b.memory, a.memory)) != 0) return delta;
        if ((sortField & 256) != 0 && (delta = Long.compare(b.recentBytes, a.recentBytes)) != 0) return delta;
        if ((sortField & 512) != 0 && (delta = Long.compare(b.totalBytes, a.totalBytes)) != 0) return delta;
        String la = a.label != null ? a.label : a.name;
        String lb = b.label != null ? b.label : b.name;
        if (la == null || lb == null) return la == null ? (lb == null ? 0 : 1) : -1;
        return la.compareToIgnoreCase(lb);
    }
}
