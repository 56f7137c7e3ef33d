/*
 * Loader that keeps one MemoryMonitor, refreshing it on each load after the first. It stores
 * available memory as a whole percent of total in usedPercent.
 */
package app.storage.stats;

import android.content.Context;
import ccc71.loader.StatsLoader;
import apps.MemoryMonitor;

public class MemoryInfoLoader extends StatsLoader {
    public int usedPercent;

    public MemoryMonitor memInfo = null;

    @Override
    public void load(Context context) {
        if (memInfo == null) {
            memInfo = new MemoryMonitor(context);
        } else {
            memInfo.refreshMemoryInfo();
        }
        // Integer division truncates, so 1,500 of 4,000 gives 37, and a zero total gives 0.
        usedPercent = (int) (memInfo.totalMem == 0 ? 0 : (100 * memInfo.availMem / memInfo.totalMem));
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
