/*
 * Shares every file in the data directory's widgets folder as one zip. The background step lists
 * that folder and, only when it has at least one child, sets the target cache/at_widgets.zip. The
 * UI step treats a null target as failure and shows the save-failed message. Otherwise it zips the
 * listed files through a TransferTask whose callback opens a share chooser.
 */
package ccc71.widgetio;

import android.content.Intent;
import android.net.Uri;

import app.util.CommonUtils;
import ccc71.prefs.AppPrefs;
import app.resourceids.ResourceIds2;
import android.app.Activity;
import ccc71.storage.ArchiveFile;
import ccc71.storage.FileEntry;
import ccc71.storage.TransferTask;
import ccc71.ids.StringIds;
import app.core.BackgroundTask;

import java.util.ArrayList;
import java.util.Collections;

import lib3c.widgets.prefs.lib3c_widget_prefs;

public class WidgetsShareTask extends BackgroundTask<Void, Void, Void> {
	public FileEntry zipFile;
	public final ArrayList widgetFiles = new ArrayList();
	public final lib3c_widget_prefs prefs;
	public final Activity activity;

	public WidgetsShareTask(lib3c_widget_prefs prefs, Activity activity) {
		this.prefs = prefs;
		this.activity = activity;
	}

	@Override
	public Void doInBackground(Void... params) {		
		// collect every file of $DATAPATH/widgets to be shared
		FileEntry dataPath = CommonUtils.resolveFile(AppPrefs.getDataDirectory(activity) + "/widgets");
		// The resolved folder is cast to ArchiveFile to list its children; a null or empty listing
		// leaves zipFile null.
		FileEntry[] files = ((ArchiveFile)dataPath).listChildren();
		if (files != null && files.length != 0) {
			Collections.addAll(widgetFiles, files);
			
			zipFile = CommonUtils.resolveFile(AppPrefs.getDataDirectory(activity) + "/cache/at_widgets.zip");
		}

		return null;
	}

	@Override
	public void onPostExecute(Void dummy)
	{
		final Activity myActivity = activity;
		// zipFile serves as the success flag, since it is set only when files were found.
		if (zipFile == null) {
			CommonUtils.showMessage(myActivity, myActivity.getString(ResourceIds2.text_widget_saved_ko), false);
			return;
		}
		TransferTask zip = new TransferTask(
				null, false, zipFile, false, false, (result, dummy2) -> {
					if (result) {
						Uri uri = zipFile.getUri();
						Intent intent = new Intent(android.content.Intent.ACTION_SEND);
						// The chooser intent gets the application/zip type only when the zip has a
						// URI.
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
		zip.addEntries(widgetFiles);
		CommonUtils.startZipTask(myActivity, zip);
	}
}
