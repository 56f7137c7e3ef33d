package ccc71.tm;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * This machine as the device under Robolectric: ActivityManager's memory figures come from
 * /proc/meminfo, StatFs of every storage path from this machine's disk, and a process of this
 * machine carries the app's package name, as the app's own process does on a device.
 */
public final class Device {
    static Process appProcess;

    public static void play(Context context) throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            String[] parts = line.split("\\s+");
            if (parts[0].equals("MemTotal:")) memory.totalMem = Long.parseLong(parts[1]) * 1024;
            if (parts[0].equals("MemAvailable:")) memory.availMem = Long.parseLong(parts[1]) * 1024;
        }
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // every path of the device's storage (StatFs takes the stats of the nearest registered parent)
        File disk = new File(".").getAbsoluteFile();
        ShadowStatFs.registerStats(new File("/"), (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        if (appProcess == null || !appProcess.isAlive())
            appProcess = Apps.process(context.getPackageName());
    }

    /** Ends the app's process, so that later tests see this machine without it. */
    public static void stop() throws InterruptedException {
        if (appProcess != null) appProcess.destroy();
        if (appProcess != null) appProcess.waitFor();
    }
}
