/*
 * Widget data that uses the StorageStatsLoader's freePercent unchanged as its level. Its
 * description is either that percent or the free SD card bytes, chosen by data.showLabel.
 */
package app.storage.stats;

import android.content.Context;
import ccc71.util.FormatUtils;
import ccc71.widget.WidgetConfig;
import ccc71.widget.WidgetData;

public class DataUsedInfo extends WidgetData {
    public StorageStatsLoader stats;

    public DataUsedInfo(Context context, WidgetConfig config) {
        super(context, config);
        stats = (StorageStatsLoader)data.settings.obtain(StorageStatsLoader.class);
        // Value 1 sets all three loader flags, and the loader keeps them set for every later load.
        stats.enableStats(1);
    }

    @Override
    public int getDefaultLevel() {
        return stats.freePercent;
    }

    @Override
    public String getDescription() {
        if (data.showLabel) {
            return FormatUtils.formatWholePercent(stats.freePercent);
        } else {
            return FormatUtils.formatSizeAuto((int) stats.storage.freeSdCard);
        }
    }

    @Override
    public String formatValue(int v) {
        // Turns a percent back into bytes of the SD card total, multiplying in long before
        // dividing by 100.
        return FormatUtils.formatSizeAuto((int) (((long)v)*stats.storage.totalSdCard/100));
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Returns the loader to data.settings, pairing the obtain call in the constructor.
        data.settings.recycle(stats);
    }
}
