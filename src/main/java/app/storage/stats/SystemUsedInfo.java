/*
 * Follows the same measuring pattern as SystemFreeInfo on /system, but the level is getUsedPercent
 * itself and the unlabelled description is freeSpace.
 */
package app.storage.stats;

import android.content.Context;
import ccc71.storage.StorageSpace;
import ccc71.util.FormatUtils;
import ccc71.widget.WidgetConfig;
import ccc71.widget.WidgetData;

public class SystemUsedInfo extends WidgetData {
    public StorageSpace stats;

    public SystemUsedInfo(Context context, WidgetConfig config) {
        super(context, config);
        stats = new StorageSpace(context);
    }

    @Override
    public int getDefaultLevel() {
        stats.measureStorage("/system");
        return stats.getUsedPercent();
    }

    @Override
    public String getDescription() {
        // Measured again here so the description does not depend on getDefaultLevel having run
        // first.
        stats.measureStorage("/system");
        if (data.showLabel) {
            return FormatUtils.formatWholePercent(stats.getUsedPercent());
        } else {
            return FormatUtils.formatSizeAuto((int) stats.freeSpace);
        }
    }

    @Override
    public String formatValue(int v) {
        // Uses totalSpace from whichever measureStorage call ran last.
        return FormatUtils.formatSizeAuto((int) (((long)v)*stats.totalSpace/100));
    }
}
