/*
 * A background task that exports each widget's configuration. doInBackground writes one text file
 * per widget id into the cache folder. onPostExecute zips the written files into
 * cache/at_widgets.zip, or shows a failure toast when none were written. The files list, saved
 * flag and zipFile carry results from the background step to the UI step.
 */
package app.support;

import app.core.FileUtils;
import app.resourceids.WidgetPrefs.WidgetType;
import app.util.CommonUtils;
import ccc71.prefs.AppPrefs;
import ccc71.storage.FileEntry;
import ccc71.storage.TransferTask;
import ccc71.tm.R;
import ccc71.util.FormatUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.prefs.lib3c_widget_prefs;

public final class WidgetExportTask extends LibTask
{
	public static final int DEFAULT_FLAGS;
	public final lib3c_widget_prefs prefs;
	public final lib3c_ui_settings activity;
	/**
	 * Resolved in doInBackground and read by onPostExecute as the zip's destination.
	 */
	public FileEntry zipFile;
	public final ArrayList files = new ArrayList();
	public boolean saved;

	static {
		DEFAULT_FLAGS = 0;
	}

	public WidgetExportTask(lib3c_widget_prefs prefsActivity, lib3c_ui_settings activity)
	{
		this.prefs = prefsActivity;
		this.activity = activity;
	}

	/**
	 * Writes one settings file per widget into the cache folder, named by widget type, the
	 * current time and the widget id. saved becomes true once any file is written. A write that
	 * fails is left out of the zip, and the task moves on to the next widget.
	 */
	@Override
	public final Object doInBackground(Object[] params)
	{
		lib3c_ui_settings activity = this.activity;
		String zipName = AppPrefs.getDataDirectory(activity) + "/cache/at_widgets.zip";
		this.zipFile = CommonUtils.resolveFile(zipName);
		lib3c_widget_base.loadWidgetIds(activity);
		ArrayList<Integer> widget_ids = lib3c_widget_base.widgetIds;
		int count = widget_ids.size();
		int k = 0;
		while (k < count) {
			int widgetId = widget_ids.get(k);
			String settings = this.prefs.buildConfig(widgetId);
			int widgetType = WidgetPrefs.getWidgetType2(activity, widgetId);
			// Widget types count from 1, so type 1 names the file after the first WidgetType
			// constant. A type of 0, or one past the last constant, throws
			// ArrayIndexOutOfBoundsException.
			String fileName = AppPrefs.getDataDirectory(activity) + "/cache/" + WidgetType.values()[widgetType - 1] + "_" + FormatUtils.getTimestamp() + "_" + widgetId;
			// Added before the write, so a failed write can take it back off by removing the last
			// entry.
			this.files.add(CommonUtils.resolveFile(fileName));
			BufferedWriter out = null;
			File folder = new File(fileName).getParentFile();
			if (folder != null && !folder.exists()) {
				folder.mkdirs();
			}

			try {
				out = new BufferedWriter(new FileWriter(fileName), 100);
				out.write(settings);
				// Closing inside the try flushes the buffer before saved is set. The second close
				// in finally has no effect on a writer that is already closed.
				out.close();
				this.saved = true;
			} catch (IOException e) {
				this.files.remove(this.files.size() - 1);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
			++k;
		}
		return null;
	}

	@Override
	public final void onPostExecute(Object object)
	{
		boolean saved = this.saved;
		lib3c_ui_settings activity = this.activity;
		if (saved) {
			TransferTask zipTask = new TransferTask(null, false, this.zipFile, false, false,
					(ok, task) -> new PrefsActionHandler(this, activity, 10).onConfirm(ok));
			zipTask.addEntries(this.files);
			CommonUtils.startZipTask(activity, zipTask);
		} else {
			FileUtils.showToast(activity, R.string.text_widget_saved_ko);
		}
	}
}
