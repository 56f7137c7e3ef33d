/*
 * Reports free space on the /system partition for a widget through one StorageInfo kept per
 * instance. getDataRaw and getDataString reload the path on every call, while getDataString(int)
 * reuses the total from the most recent load to turn a stored percentage back into bytes, so a
 * load must have run first.
 */
package lib3c.widgets.system;

import android.content.Context;

import app.background.StorageInfo;
import app.background.WidgetFormatter;

import ccc71.tm.R;

import lib3c.widgets.data.lib3c_widget_config;
import lib3c.widgets.data.lib3c_widget_data;

public class at_widget_data_sys_free extends lib3c_widget_data {
	
	StorageInfo storageInfo; 

	public at_widget_data_sys_free(Context context, lib3c_widget_config config) {
		super(context, config);
        this.storageInfo = new StorageInfo(context);
	}

	@Override
	public int getDataRaw() {
        this.storageInfo.loadPath("/system");
        return this.storageInfo.getFreePercent(); 
	}

	@Override
	public String getDataString(int data) {
		
	StorageInfo st = this.storageInfo;
		
	// Multiplies before dividing so the percentage is not truncated first: 25 with a total of
	// 8,000 gives 2,000.
	return WidgetFormatter.formatSize(data * st.totalSize / 100L);
	}

	@Override
	public String getDataString() {
        this.storageInfo.loadPath("/system");
        return widget_config.show_percent ? WidgetFormatter.formatPercent(this.storageInfo.getFreePercent()) : WidgetFormatter.formatSize(storageInfo.freeSize);
	}

	@Override
	public int getIconMaterial(boolean light) {
		return light ? R.drawable.holo_android_light: R.drawable.holo_android;
	}

}
