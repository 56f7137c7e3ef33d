/*
 * Widget data for storage use. It acquires a shared ProcessStatsHolder from the data source
 * manager, starts it at construction, and releases it in finalize. The title shows either a
 * percentage or the current size, chosen by a global setting.
 */
package app.support;

import android.content.Context;

import ccc71.tm.R;

public final class StorageSpaceInfo extends WidgetData {

    public final ProcessStatsHolder storage;

    public StorageSpaceInfo(Context context, WidgetConfig config) {
        super(context, config);
        storage = (ProcessStatsHolder) AppServices.dataSourceManager.acquire(ProcessStatsHolder.class);
        storage.start();
    }

    // get the device title
    @Override
    public String getTitle() {
        // An empty title is returned when no holder was obtained.
        if (storage != null)
            if (AppServices.showPercent)
                return FormatUtils.formatPercent(storage.percent);
            else
                return FormatUtils.formatSize(storage.stats.current);
        return "";
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Released after the superclass finalizer, returning the shared holder to the manager.
        AppServices.dataSourceManager.release(storage);
    }

    @Override
    public int getDisplayType() {
        return R.drawable.device_access_sd_storage;
    }

    @Override
    public int getMinWidth() {
        // The used percentage also serves as the minimum width.
        return storage.percent;
    }

    @Override
    public String formatValue(int value) {
        // The value is treated as a percentage of the total; for example, 25 with a total of 1000
        // formats 250.
        return FormatUtils.formatSize(value * storage.stats.total / 100);
    }
}
