/*
 * Widget data built on a StorageStatsLoader obtained from data.settings. The level is 100 minus
 * the loader's SD card freePercent. The description is either that percent or a byte size, chosen
 * by data.showLabel. The loader is handed back to data.settings when this object is finalized.
 */
package app.storage.stats;

import android.content.Context;
import ccc71.util.FormatUtils;
import ccc71.widget.WidgetConfig;
import ccc71.widget.WidgetData;

public class DataFreeInfo extends WidgetData {
    public StorageStatsLoader stats;

    public DataFreeInfo(Context context, WidgetConfig config) {
        super(context, config);
        stats = (StorageStatsLoader)data.settings.obtain(StorageStatsLoader.class);
        // Flag value 1 turns on every measurement in the loader, including the SD card one that
        // fills freePercent.
        stats.enableStats(1);
    }

    @Override
    public int getDefaultLevel() {
        return 100 - stats.freePercent;
    }

    @Override
    public String getDescription() {
        if (data.showLabel) {
            return FormatUtils.formatWholePercent(100 - stats.freePercent);
        } else {
            return FormatUtils.formatSizeAuto((int) (stats.storage.totalSdCard - stats.storage.freeSdCard));
        }
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public String formatValue(int v) {
        // v is a percent of the SD card total, and widening it to long before the multiply keeps v
        // times total out of int overflow, so 25 of 4,000,000 gives 1,000,000.
        return FormatUtils.formatSizeAuto((int) (((long)v)*stats.storage.totalSdCard/100));
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        data.settings.recycle(stats);
    }
}
