/*
 * Imports widget settings from an archive picked in the browser. A background task scans the
 * archive's entry names for any that start with "Widget_" and shows an importing message. Only if
 * such an entry exists does it extract the archive into the data directory's widgets folder. The
 * UI thread then reports one of three outcomes: success, no widget files, or a failed extraction.
 */
package ccc71.widgetio;

import ccc71.browse.BrowseIcons;
import app.util.CommonUtils;
import ccc71.prefs.AppPrefs;
import app.resourceids.ResourceIds2;
import android.app.Activity;
import ccc71.storage.FileEntry;
import ccc71.storage.StorageUtils;
import app.core.BackgroundTask;
import ccc71.archive.ZipArchive;
import ccc71.archive.ZipEntryRecord;

import java.util.ArrayList;

import lib3c.widgets.prefs.lib3c_widget_prefs;

public class WidgetImporter extends BrowseIcons
{
	public final lib3c_widget_prefs prefs;
	public final Activity activity;

	public WidgetImporter(lib3c_widget_prefs prefs, Activity activity) {
		this.prefs = prefs;
		this.activity = activity;
	}

	@Override
	public void onSelected(FileEntry selected) {
		// Check if one of it is a widget file, and tell it out
		final String path = selected.getPath();
		
		new BackgroundTask<Void, Void, Void>() {
			// Stays false when the archive cannot be opened or lists no entries, which leads to
			// the failed-import-settings message.
			public boolean hasWidgetFiles = false;
			public String fileName;
			public boolean imported;

			@Override
			public Void doInBackground(Void... params) {
				final String dataDir = AppPrefs.getDataDirectory(activity) + "/widgets";
				fileName = CommonUtils.resolveFile(path).getName();
				ZipArchive zip = ZipArchive.open(path);
				if (zip != null) {
					ArrayList<ZipEntryRecord> entries = zip.getEntries();
					if (entries != null) {
						int len = entries.size();
						for (int i=0; i<len; i++) {
							String zipEntry = entries.get(i).getName();
							if (zipEntry.startsWith("Widget_")) {
								hasWidgetFiles = true;
							}
						}
					}
					zip.close();
				}
				// Triggers onProgressUpdate, so the importing message with the file name appears
				// before extraction starts.
				publishProgress();
				// The whole archive is extracted, every entry rather than only the Widget_ ones.
				if (hasWidgetFiles)
					imported = StorageUtils.extractZipTo(activity, path, dataDir);
				return null;
			}
			
			@Override
			public void onProgressUpdate(Void... values) {
				CommonUtils.showMessage(activity, prefs.getString(ResourceIds2.text_importing_file) + " " + fileName, false);
			}
			
			@Override
			public void onPostExecute(Void result) {
				// Every outcome message is skipped once the activity is finishing.
				if (activity.isFinishing()) return;
				if (imported) {
					CommonUtils.showMessage(activity, prefs.getString(ResourceIds2.text_imported_file) + " " + fileName, false);
				}
				else if (!hasWidgetFiles) {
					CommonUtils.showMessageRes(activity, ResourceIds2.text_failed_import_settings, false);
				}
				else {
					CommonUtils.showMessage(activity, prefs.getString(ResourceIds2.text_failed_import_file) + " " + fileName, false);
				}
			}
		}.executeUI();
	}

}
