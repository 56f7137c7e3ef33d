package app.core;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Free and total bytes of a storage path (readSdUsage) and of the internal data partition
 * (readInternalUsage). An unreadable path reads as 0.
 */
public final class MemoryStats {
    public final Context context;
    public long freeSd;
    public long totalSd;
    public long freeInternal;
    public long totalInternal;

    public MemoryStats(Context context) {
        this.context = context;
    }

    public final void readSdUsage(String path) {
        long[] usage = read(path);
        freeSd = usage[0];
        totalSd = usage[1];
    }

    public final void readInternalUsage() {
        long[] usage = read(Environment.getDataDirectory().getPath());
        freeInternal = usage[0];
        totalInternal = usage[1];
    }

    public static long[] read(String path) {
        try {
            StatFs stat = new StatFs(path);
            return new long[]{stat.getAvailableBytes(), stat.getTotalBytes()};
        } catch (Exception e) {
            return new long[]{0, 0};
        }
    }
}
