/*
 * Storage data source that computes free-space percentages for internal storage, the SD card and
 * an external SD, each only once enable has switched it on. update lazily builds one StorageInfo
 * shared by all three; if the external SD is enabled by then, it also registers a receiver for
 * mount and unmount broadcasts, so enable must come before the first update. The external SD path
 * is found once and cached on the StorageInfo.
 */
package lib3c.widgets.system;

import android.content.Context;
import android.content.IntentFilter;

import app.background.MountReceiver;
import app.background.StorageInfo;
import app.background.StorageLocator;

import java.lang.ref.WeakReference;

import lib3c.widgets.sources.lib3c_data_source;

public class lib3c_data_source_storage  extends lib3c_data_source {
	
	StorageInfo sd_details = null;
	
	int internal_free_percent;
	int sd_free_percent;
	int esd_free_percent;

	private boolean get_internal;
	private boolean get_sd;
	private boolean get_esd;
	
	/**
	 * Type codes accepted by enable; other values are ignored.
	 */
	final int DS_ESD = 3;
	final int DS_INTERNAL = 1;
	final int DS_SD = 2;

	@Override
	public void update(Context context) {
		if (sd_details == null) {
			sd_details = new StorageInfo(context);
			if (get_esd) {
				// Watch for media being mounted or unmounted
				Context details_context = sd_details.context;
				if (sd_details.locator == null)
					sd_details.locator = new StorageLocator(details_context);
				StorageLocator locator = sd_details.locator;
				if (details_context != null) {
					Context app_context = details_context.getApplicationContext();
					IntentFilter mounted_filter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
					mounted_filter.addDataScheme("file");
					MountReceiver receiver = new MountReceiver(1);
					receiver.owner = new WeakReference<>(locator);
					locator.receiver = receiver;
					app_context.registerReceiver(receiver, mounted_filter);
					IntentFilter unmounted_filter = new IntentFilter("android.intent.action.MEDIA_UNMOUNTED");
					unmounted_filter.addDataScheme("file");
					// The same receiver instance also handles unmount events, so one object tracks
					// both.
					app_context.registerReceiver(locator.receiver, unmounted_filter);
				}
			}
		}

		if (get_internal) {
			sd_details.updateInternal();
			internal_free_percent = 0;
			// Each percentage falls back to 0 when its total is zero, avoiding a division by zero.
			if ((sd_details.internalTotal) != 0) {
				internal_free_percent = (int) ((sd_details.internalFree * 100) / (sd_details.internalTotal));
			}
		}
		if (get_sd) {
			sd_details.updateSd();
			sd_free_percent = 0;
			if ((sd_details.sdTotal) != 0) {
				sd_free_percent = (int) ((sd_details.sdFree * 100) / (sd_details.sdTotal));
			}
		}
		
		if (get_esd) {
			Context widget_context = sd_details.context;
			// The search runs only while no path is cached; with one or no known path it stays
			// null and is retried on the next update.
			if (sd_details.esdPath == null) {
				String path = null;
				String[] paths = null;
				if (sd_details.locator == null)
					sd_details.locator = new StorageLocator(widget_context);
				paths = sd_details.locator.getPaths();
				if (paths != null && paths.length > 1) {
					// Determine SD Card Path
					final String Path0 = StorageLocator.getPrimaryStorage(widget_context).getPath();
					// Determine ESD
	                for (String path1 : paths) {
	                    // Skips the primary storage and its "/0" form, so with primary
	                    // "/storage/emulated/legacy" both that and "/storage/emulated/0" are
	                    // excluded; the first other path wins.
	                    if (!path1.equals(Path0) && !path1.equals(Path0.replace("/legacy", "/0"))) {
	                        path = path1;
	                        break;
	                    }
	                }
				}
				sd_details.esdPath = path;
			}
			sd_details.loadPath(sd_details.esdPath);
			esd_free_percent = sd_details.getFreePercent();
		}
	}
	
	@Override
	public void enable(int type) {
		// Calls accumulate, so enabling several types makes one update refresh all of them.
		if (type == DS_ESD) 
			get_esd = true;
		if (type == DS_SD) 
			get_sd = true;
		if (type == DS_INTERNAL) 
			get_internal = true;
	}

	@Override
	public boolean isBattery() {
		return false;
	}
}
