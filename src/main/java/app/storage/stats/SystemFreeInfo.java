/*
 * Widget data that measures /system with its own StorageSpace on every level or description
 * request. It reports 100 minus the used percent, or the used bytes. No loader is obtained from
 * data.settings, so nothing is recycled.
 */
package app.storage.stats;

import android.content.Context;
import ccc71.storage.StorageSpace;
import ccc71.util.FormatUtils;
import ccc71.widget.WidgetConfig;
import ccc71.widget.WidgetData;

public class SystemFreeInfo extends WidgetData {
    public StorageSpace stats;

    public SystemFreeInfo(Context context, WidgetConfig config) {
        super(context, config);
        stats = new StorageSpace(context);
    }

    @Override
    public int getDefaultLevel() {
        stats.measureStorage("/system");
        return 100 - stats.getUsedPercent();
    }

    @Override
    public String getDescription() {
        stats.measureStorage("/system");
        if (data.showLabel) {
            return FormatUtils.formatWholePercent(100 - stats.getUsedPercent());
        } else {
            return FormatUtils.formatSizeAuto((int) (stats.totalSpace - stats.freeSpace));
        }
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public String formatValue(int v) {
        // Relies on totalSpace from the latest measureStorage call made by the other two methods;
        // the long cast keeps v times total within range.
        return FormatUtils.formatSizeAuto((int) (((long)v)*stats.totalSpace/100));
    }
}
