package app.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * Storage volumes shown by the process monitor, and the cpufreq folder of the CPU.
 */
public final class MemoryReader {
    public final Context context;

    public MemoryReader(Context context) {
        this.context = context;
    }

    /**
     * Root path of each mounted shared storage volume, the primary one first.
     */
    public final String[] readLabels() {
        ArrayList<String> paths = new ArrayList<>();
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) continue;
                String path = dir.getPath();
                int idx = path.indexOf("/Android/data/");
                if (idx != -1) path = path.substring(0, idx);
                if (!paths.contains(path)) paths.add(path);
            }
        }
        if (paths.isEmpty()) paths.add(Environment.getExternalStorageDirectory().getPath());
        return paths.toArray(new String[0]);
    }

    public static String getCpuFreqDir(Context context) {
        return "/sys/devices/system/cpu/cpu0/cpufreq";
    }
}
