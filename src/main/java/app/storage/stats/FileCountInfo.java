/*
 * Widget data that shows a FileCountLoader's results. Both level getters return its freePercent,
 * and the description is its count/total summary string. No flags are set on the loader, and it
 * goes back to data.settings on finalize.
 */
package app.storage.stats;

import android.content.Context;
import ccc71.widget.WidgetConfig;
import ccc71.widget.WidgetData;

public class FileCountInfo extends WidgetData {
    public FileCountLoader stats;

    public FileCountInfo(Context context, WidgetConfig config) {
        super(context, config);
        stats = (FileCountLoader)data.settings.obtain(FileCountLoader.class);
    }

    @Override
    public int getResolvedLevel() {
        return stats.freePercent;
    }

    @Override
    public int getDefaultLevel() {
        return stats.freePercent;
    }

    @Override
    public String getDescription() {
        // Null until the loader has run load once, as the field has no initial value.
        return stats.summary;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        data.settings.recycle(stats);
    }
}
