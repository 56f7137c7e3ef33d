/*
 * Exports the settings of every known widget and offers them for sharing. The background step
 * reloads the widget id list and writes each widget's config string to its own cache file. Each
 * file is named by widget type, timestamp and id. If at least one write succeeded, the UI step
 * zips the written files into cache/at_widgets.zip through a TransferTask whose callback opens a
 * share chooser; otherwise it shows the save-failed message.
 */
package ccc71.widgetio;

import android.content.Intent;
import android.net.Uri;

import app.util.CommonUtils;
import ccc71.util.FormatUtils;
import ccc71.prefs.AppPrefs;
import app.resourceids.ResourceIds2;
import app.resourceids.WidgetPrefs;
import android.app.Activity;
import ccc71.storage.FileEntry;
import ccc71.storage.TransferTask;
import ccc71.ids.StringIds;
import app.core.BackgroundTask;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.prefs.lib3c_widget_prefs;

public class WidgetsExporter extends BackgroundTask<Void, Void, Void> {
	public FileEntry zipFile;
	/**
	 * Holds only the files whose write succeeded, in widget-id order; this is the list handed to
	 * the zip task.
	 */
	public final ArrayList cacheFiles = new ArrayList();
	/**
	 * Becomes true as soon as any one widget's config is written, even if writes for other widgets
	 * fail.
	 */
	public boolean saved = false;
	public final lib3c_widget_prefs prefs;
	public final Activity activity;

	public WidgetsExporter(lib3c_widget_prefs prefs, Activity activity) {
		this.prefs = prefs;
		this.activity = activity;
	}

	@Override
	public Void doInBackground(Void... params) {
		String cachePath;
		zipFile = CommonUtils.resolveFile(AppPrefs.getDataDirectory(activity) + "/cache/at_widgets.zip");
		lib3c_widget_base.loadWidgetIds(activity);
		ArrayList<Integer> ids = lib3c_widget_base.widgetIds;
		for (Integer widgetId : ids) {
			// Convert all widget settings to one large string
			String config = prefs.buildConfig(widgetId);
			Enum<?> type = WidgetPrefs.getWidgetType2(activity, widgetId);
			// The trailing id keeps names apart when two widgets of one type get the same
			// timestamp; widget 12, for example, gives a name ending in "_12".
			cachePath = AppPrefs.getDataDirectory(activity) + "/cache/" + type.toString() + "_" + FormatUtils.getTimestamp() + "_" + widgetId;
			// Added before the write, and removed again below if the write fails.
			cacheFiles.add(CommonUtils.resolveFile(cachePath));
			File sdconfig = new File(cachePath);
			File parentFile = sdconfig.getParentFile();
			if (parentFile != null && !parentFile.exists())
				parentFile.mkdirs();
			// Save to file
			BufferedWriter writer = null;
			try {
				writer = new BufferedWriter(new FileWriter(cachePath), 100);
				writer.write(config);
				writer.close();
				// Cleared after a successful close, so the finally block does not close it again.
				writer = null;
				saved = true;
			}
			catch (IOException e) {
				cacheFiles.remove(cacheFiles.size() - 1);
			}
			finally {
				if (writer != null) {
				    try {writer.close();} catch (IOException e) {}
				}
			}
		}
		return null;
	}

	@Override
	public void onPostExecute(Void dummy)
	{
		if (saved) {			
			final Activity myActivity = activity;
			TransferTask zip = new TransferTask(
					null, false, zipFile, false, false, (result, dummy2) -> {
						if (result) {
							Uri uri = zipFile.getUri();
							Intent intent = new Intent(android.content.Intent.ACTION_SEND);
							// Uses text/plain when the zip has no URI; the stream extra is set to
							// that URI either way.
							if (uri != null)
								intent.setType("application/zip"); 
							else
								intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_STREAM, uri);
			
							intent.putExtra(Intent.EXTRA_SUBJECT, prefs.getString(StringIds.text_share_using, prefs.getString(StringIds.app_name)));
							prefs.startActivityForResult(Intent.createChooser(intent, prefs.getString(StringIds.text_share_with)), 8);
			
						}
						else {
							CommonUtils.showMessage(myActivity, myActivity.getString(ResourceIds2.text_widget_saved_ko), false);
						}
		
			});
			zip.addEntries(cacheFiles);
			CommonUtils.startZipTask(myActivity, zip);
		}
		else
			CommonUtils.showMessageRes(activity, ResourceIds2.text_widget_saved_ko, false);
	}
}
