package app.core;

import android.graphics.drawable.BitmapDrawable;

/**
 * One running process, or one app from usage stats, as listed by ProcessList. Times are in ms,
 * memory in kB.
 */
public final class ProcessInfo {
    public int pid;
    public String pidText;
    public String name;
    public String packageName;
    public String[] packages;
    public String label;
    public String details;
    public BitmapDrawable icon;
    public int uid;
    public boolean kernel;
    public boolean system;
    public boolean excluded;
    public boolean loaded;
    public boolean killed;
    public int rank;
    public long startTime;
    // cpuTime is the total CPU time, cpuDelta the part used since the previous reading
    public long cpuTime;
    public long cpuDelta;
    public long memory;
    public int nice;
    public long rxBytes;
    public long txBytes;
    public long rxPackets;
    public long txPackets;
    public long totalBytes;
    public long totalPackets;
    public long recentBytes;
    public int memSize;
    public int memShared;
    public int memData;
    public int memResident;
    public int oomScoreAdj;
    public String launchData;
}
