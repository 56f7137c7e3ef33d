package app.core;

import android.content.Context;

/**
 * Memory totals from /proc/meminfo, in bytes. free counts available memory (MemAvailable, or free
 * plus cached on kernels without it).
 */
public final class StatsHelper {
    public long total;
    public long free;

    public StatsHelper(Context context) {
        long available = -1, memFree = 0, cached = 0;
        for (String line : ConfigReader.readLines("/proc/meminfo")) {
            String[] parts = line.split("\\s+");
            if (parts.length < 2) continue;
            long kb = ConfigReader.parseInt(0, parts[1]);
            switch (parts[0]) {
                case "MemTotal:": total = kb * 1024; break;
                case "MemAvailable:": available = kb * 1024; break;
                case "MemFree:": memFree = kb * 1024; break;
                case "Cached:": cached = kb * 1024; break;
            }
        }
        free = available >= 0 ? available : memFree + cached;
    }
}
