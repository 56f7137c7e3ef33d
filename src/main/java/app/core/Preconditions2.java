package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

/**
 * Process memory as the system accounts it.
 */
public class Preconditions2 {
    /**
     * Total PSS of the pid in kB, or 0 when the system gives none.
     */
    public static long getMemory(Context context, int pid) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] info = am.getProcessMemoryInfo(new int[]{pid});
            if (info != null && info.length != 0) return info[0].getTotalPss();
        } catch (Exception ignored) {}
        return 0;
    }
}
