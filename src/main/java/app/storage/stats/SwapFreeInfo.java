/*
 * Widget data over a StorageStatsLoader's internal-storage figures. The level is 100 minus
 * usedPercent. The description is either that value or totalInternal minus freeInternal as a size,
 * chosen by data.showLabel.
 */
package app.storage.stats;

import android.content.Context;
import ccc71.util.FormatUtils;
import ccc71.widget.WidgetConfig;
import ccc71.widget.WidgetData;

public class SwapFreeInfo extends WidgetData {
    public StorageStatsLoader stats;

    public SwapFreeInfo(Context context, WidgetConfig config) {
        super(context, config);
        stats = (StorageStatsLoader) data.settings.obtain(StorageStatsLoader.class);
        // Flag 1 enables checkTotal, the branch of load that measures internal storage and sets
        // usedPercent.
        stats.enableStats(1);
    }

    @Override
    public int getDefaultLevel() {
        return 100 - stats.usedPercent;
    }

    @Override
    public String getDescription() {
        if (data.showLabel) {
            return FormatUtils.formatWholePercent(100 - stats.usedPercent);
        } else {
            return FormatUtils.formatSizeAuto((int) (stats.storage.totalInternal - stats.storage.freeInternal));
        }
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public String formatValue(int v) {
        // Scales percent v by totalInternal in long arithmetic, so 40 of 5,000,000 gives
        // 2,000,000.
        return FormatUtils.formatSizeAuto((int) (((long)v)*stats.storage.totalInternal/100));
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Returns the loader to data.settings, pairing the obtain call in the constructor.
        data.settings.recycle(stats);
    }
}
