/*
 * Widget data that returns the StorageStatsLoader's usedPercent as its level. It describes
 * internal storage either as that percent or as freeInternal bytes, chosen by data.showLabel.
 */
package app.storage.stats;

import android.content.Context;
import ccc71.util.FormatUtils;
import ccc71.widget.WidgetConfig;
import ccc71.widget.WidgetData;

public class SwapUsedInfo extends WidgetData {
    public StorageStatsLoader stats;

    public SwapUsedInfo(Context context, WidgetConfig config) {
        super(context, config);
        stats = (StorageStatsLoader) data.settings.obtain(StorageStatsLoader.class);
        // Flag 1 turns on checkTotal so each load measures internal storage.
        stats.enableStats(1);
    }

    @Override
    public int getDefaultLevel() {
        return stats.usedPercent;
    }

    @Override
    public String getDescription() {
        if (data.showLabel) {
            return FormatUtils.formatWholePercent(stats.usedPercent);
        } else {
            return FormatUtils.formatSizeAuto((int) stats.storage.freeInternal);
        }
    }

    @Override
    public String formatValue(int v) {
        // Converts percent v to bytes of totalInternal, widening to long before the multiply.
        return FormatUtils.formatSizeAuto((int) (((long) v) * stats.storage.totalInternal / 100));
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Returns the loader to data.settings on finalize.
        data.settings.recycle(stats);
    }
}
