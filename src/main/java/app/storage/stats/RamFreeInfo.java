/*
 * Widget data over a MemoryInfoLoader obtained from data.settings. The level is 100 minus the
 * loader's usedPercent. The description is either that percent or totalMem minus availMem as a
 * size, chosen by data.showLabel.
 */
package app.storage.stats;

import android.content.Context;
import ccc71.util.FormatUtils;
import ccc71.widget.WidgetConfig;
import ccc71.widget.WidgetData;

public class RamFreeInfo extends WidgetData {

    public MemoryInfoLoader stats;
    public RamFreeInfo(Context context, WidgetConfig config) {
        super(context, config);
        // MemoryInfoLoader has no enable flags, so nothing is configured here; the loader is
        // returned to data.settings in finalize.
        stats = (MemoryInfoLoader) data.settings.obtain(MemoryInfoLoader.class);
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
            return FormatUtils.formatSizeAuto(stats.memInfo.totalMem - stats.memInfo.availMem);
        }
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public String formatValue(int v) {
        // Converts a percent v back to bytes of totalMem, multiplying in long so the product does
        // not overflow int.
        return FormatUtils.formatSizeAuto((int) (((long)v)*stats.memInfo.totalMem/100));
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        data.settings.recycle(stats);
    }
}
