/*
 * Widget data that returns the StorageStatsLoader's totalBytes directly as its level. It describes
 * the mount either as that percent or as its freeSpace in bytes, chosen by data.showLabel.
 */
package app.storage.stats;

import android.content.Context;
import ccc71.util.FormatUtils;
import ccc71.widget.WidgetConfig;
import ccc71.widget.WidgetData;

public class StorageUsedInfo extends WidgetData {
    public StorageStatsLoader stats;

    public StorageUsedInfo(Context context, WidgetConfig config) {
        super(context, config);
        stats = (StorageStatsLoader) data.settings.obtain(StorageStatsLoader.class);
        // Flag 1 enables the mount scan that fills totalBytes and storage.freeSpace.
        stats.enableStats(1);
    }

    @Override
    public int getDefaultLevel() {
        return stats.totalBytes;
    }

    @Override
    public String getDescription() {
        if (data.showLabel) {
            return FormatUtils.formatWholePercent(stats.totalBytes);
        } else {
            return FormatUtils.formatSizeAuto((int) stats.storage.freeSpace);
        }
    }

    @Override
    public String formatValue(int v) {
        // Scales percent v by the mount's totalSpace in long arithmetic, so 50 of 800,000 gives
        // 400,000.
        return FormatUtils.formatSizeAuto((int) (((long) v) * stats.storage.totalSpace / 100));
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Hands the loader back to data.settings, matching the obtain in the constructor.
        data.settings.recycle(stats);
    }
}
