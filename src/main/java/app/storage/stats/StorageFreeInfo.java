/*
 * Widget data over a StorageStatsLoader whose totalBytes field is filled from
 * StorageSpace.getUsedPercent for the chosen mount. The level is 100 minus that value. The
 * description is either that figure or totalSpace minus freeSpace as a size.
 */
package app.storage.stats;

import android.content.Context;
import ccc71.util.FormatUtils;
import ccc71.widget.WidgetConfig;
import ccc71.widget.WidgetData;

public class StorageFreeInfo extends WidgetData {
    public StorageStatsLoader stats;

    public StorageFreeInfo(Context context, WidgetConfig config) {
        super(context, config);
        stats = (StorageStatsLoader)data.settings.obtain(StorageStatsLoader.class);
        // Flag 1 turns on mount scanning, which is the branch of load that fills totalBytes.
        stats.enableStats(1);
    }

    @Override
    public int getDefaultLevel() {
        return 100 - stats.totalBytes;
    }

    @Override
    public String getDescription() {
        if (data.showLabel) {
            return FormatUtils.formatWholePercent(100 - stats.totalBytes);
        } else {
            return FormatUtils.formatSizeAuto((int) (stats.storage.totalSpace - stats.storage.freeSpace));
        }
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public String formatValue(int v) {
        // Uses totalSpace from the loader's last measureStorage call, widened to long before
        // multiplying by v.
        return FormatUtils.formatSizeAuto((int) (((long) v) * stats.storage.totalSpace / 100));
    }
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        data.settings.recycle(stats);
    }
 }
