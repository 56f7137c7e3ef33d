/*
 * Maps a process OOM adjustment value to a localized memory-class label. It uses the
 * low-memory-killer adj thresholds from sysfs when the minfree file was readable, and a built-in
 * six-value table otherwise. The constructor must run first, because it sets the static
 * availability flag that the lookup unboxes.
 */
package app.support;

import android.util.Log;

import app.util.CommonUtils;

import ccc71.tm.R;

import java.io.File;

import lib3c.app.task_manager.activities.task_viewer;

public final class MemoryLevels {

    /**
     * Null until the first constructor call checks sysfs; the result is then shared by every
     * instance.
     */
    public static Boolean available;
    public int[] adjLevels;

    public MemoryLevels(task_viewer viewer) {
        if (viewer != null)
            viewer.getApplicationContext();

        adjLevels = null;
        if (available == null) {
            if (new File("/sys/module/lowmemorykiller/parameters/minfree").exists()) {
                available = CommonUtils.readFirstLine("/sys/module/lowmemorykiller/parameters/minfree") != null;
            }
            else
                available = Boolean.FALSE;
        }
        available.booleanValue();
    }

    public String getMemoryLevelText(task_viewer viewer, int oomLevel) {
        if (adjLevels == null) {
            if (available) {
                adjLevels = CommonUtils.parseIntArray("/sys/module/lowmemorykiller/parameters/adj", ',');
            }
            else {
                Log.v("3c.control", "Using OOM standard values");

                adjLevels = new int[] {
                        0,
                        58,
                        117,
                        176,
                        529,
                        1000
                };
            }
        }
        int level = -1;
        if (adjLevels != null) {
            for (int i = 0; i < adjLevels.length; i++) {
                // Picks the first threshold at or above oomLevel, capped at index 5. With the
                // built-in table, oomLevel 100 gives index 2 because 117 >= 100, and oomLevel 2000
                // gives 5. A shorter or missing table with no match leaves -1, which returns null.
                if (adjLevels[i] >= oomLevel || i >= 5) {
                    level = i;
                    break;
                }
            }
        }
        switch (level) {
            case 0:
                return viewer.getString(R.string.text_memory_0);
            case 1:
                return viewer.getString(R.string.text_memory_1);
            case 2:
                return viewer.getString(R.string.text_memory_2);
            case 3:
                return viewer.getString(R.string.text_memory_3);
            case 4:
                return viewer.getString(R.string.text_memory_4);
            case 5:
                return viewer.getString(R.string.text_memory_5);
            case 6:
                return viewer.getString(R.string.text_system);
        }
        return null;
    }
}
