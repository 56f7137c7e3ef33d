/*
 * Widget data over a MemoryInfoLoader from data.settings that returns the loader's usedPercent
 * unchanged as its level. It shows availMem as the unlabelled description.
 */
package app.storage.stats;

import android.content.Context;
import ccc71.util.FormatUtils;
import ccc71.widget.WidgetConfig;
import ccc71.widget.WidgetData;

public class RamUsedInfo extends WidgetData  {
    public MemoryInfoLoader stats;
    public RamUsedInfo(Context context, WidgetConfig config) {
        super(context, config);
        stats = (MemoryInfoLoader) data.settings.obtain(MemoryInfoLoader.class);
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
            return FormatUtils.formatSizeAuto(stats.memInfo.availMem);
        }
    }

    @Override
    public String formatValue(int v) {
        // Maps a percent v to that share of totalMem using long arithmetic, so 10 of 2,000,000
        // gives 200,000.
        return FormatUtils.formatSizeAuto((int) (((long)v)*stats.memInfo.totalMem/100));
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Pairs with the obtain call in the constructor.
        data.settings.recycle(stats);
    }
}
