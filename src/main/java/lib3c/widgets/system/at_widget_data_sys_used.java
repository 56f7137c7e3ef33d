/*
 * Reports used space on /system for a widget, derived as the complement of the free figure after
 * the path is reloaded on each call.
 */
package lib3c.widgets.system;

import android.content.Context;

import app.background.StorageInfo;
import app.background.WidgetFormatter;

import ccc71.tm.R;

import lib3c.widgets.data.lib3c_widget_config;
import lib3c.widgets.data.lib3c_widget_data;

public class at_widget_data_sys_used extends lib3c_widget_data {
    StorageInfo storageInfo;

    public at_widget_data_sys_used(Context context, lib3c_widget_config config) {
        super(context, config);
        this.storageInfo = new StorageInfo(context);
    }

    @Override
    public int getDataRaw() {
        this.storageInfo.loadPath("/system");
        // Used percent is 100 minus free, so 30 percent free gives 70.
        return (100 - this.storageInfo.getFreePercent()); 
    }

    @Override
    public String getDataString(int data) {

        StorageInfo st = this.storageInfo;

        // Same conversion as the free variant, relying on the total from the last load: 70 of
        // 8,000 gives 5,600.
        return WidgetFormatter.formatSize(data * st.totalSize / 100L);
    }

    @Override
    public String getDataString() {
        this.storageInfo.loadPath("/system");
        // In byte mode used space is total minus free, so 8,000 total with 2,400 free shows 5,600.
        return widget_config.show_percent ?
                WidgetFormatter.formatPercent(100 - this.storageInfo.getFreePercent()) :
                WidgetFormatter.formatSize(storageInfo.totalSize - storageInfo.freeSize);
    }

    @Override
    public int getIconMaterial(boolean light) {
        return light ? R.drawable.holo_android_light: R.drawable.holo_android;
    }

    /**
     * Returns true here because this value counts used rather than free space.
     */
    @Override
    public boolean isReversed() {
        return true;
    }
}
