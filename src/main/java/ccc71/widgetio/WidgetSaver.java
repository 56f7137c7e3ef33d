/*
 * Exports the current widget's settings and offers them for sharing. The background step builds
 * one config string for the widget in lib3c_widget_base_prefs.widgetId. It writes that string to a
 * timestamped file in the data directory's cache folder. If the write succeeded, the UI step zips
 * that file into cache/at_widgets.zip through a TransferTask whose callback opens a share chooser;
 * otherwise it shows the save-failed message.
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

import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

public class WidgetSaver extends BackgroundTask<Void, Void, Void> {
	public FileEntry zipFile;
	public String cachePath;
	/**
	 * Set only after the config is fully written and the writer closed; onPostExecute checks it
	 * before zipping.
	 */
	public boolean saved = false;
	public final lib3c_widget_prefs prefs;
	public final Activity activity;

	public WidgetSaver(lib3c_widget_prefs prefs, Activity activity) {
		this.prefs = prefs;
		this.activity = activity;
	}

	@Override
	public Void doInBackground(Void... params) {
		// Convert all widget settings to one large string
		String config = prefs.buildConfig(lib3c_widget_base_prefs.widgetId);
		Enum<?> type = WidgetPrefs.getWidgetType2(activity, lib3c_widget_base_prefs.widgetId);
		// The file name is the widget type's name, an underscore and the timestamp from
		// FormatUtils.
		cachePath = AppPrefs.getDataDirectory(activity) + "/cache/" + type.toString() + "_" + FormatUtils.getTimestamp();
		zipFile = CommonUtils.resolveFile(AppPrefs.getDataDirectory(activity) + "/cache/at_widgets.zip");
		File sdconfig = new File(cachePath);
		File parentFile = sdconfig.getParentFile();
		// Creates the cache folder when it is missing, so the FileWriter below can open the path.
		if (parentFile != null && !parentFile.exists())
			parentFile.mkdirs();
		// Save to file
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(cachePath), 100);
			writer.write(config);
			writer.close();
			// Cleared after a successful close, so the finally block does not close it a second
			// time.
			writer = null;
			saved = true;
		}
		catch (IOException e) {
		}
		finally {
			if (writer != null) {
			    try {writer.close();} catch (IOException e) {}
			}
		}
		return null;
	}

	@Override
	public void onPostExecute(Void dummy)
	{
		if (saved) {			
			final Activity myActivity = activity;
			ArrayList<FileEntry> mFiles = new ArrayList<>(1);
			mFiles.add(CommonUtils.resolveFile(cachePath));
			TransferTask zip = new TransferTask(
					null, false, zipFile, false, false, (result, dummy2) -> {
						if (result) {
							Uri uri = zipFile.getUri();
							Intent intent = new Intent(android.content.Intent.ACTION_SEND);
							// When the zip file has no URI the type falls back to text/plain, and
							// the null URI is still put as the stream extra.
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
			zip.addEntries(mFiles);
			CommonUtils.startZipTask(myActivity, zip);
		}
		else
			CommonUtils.showMessageRes(activity, ResourceIds2.text_widget_saved_ko, false);
	}
}
