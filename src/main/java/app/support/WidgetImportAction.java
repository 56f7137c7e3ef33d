/*
 * Imports widget settings from a chosen zip file. A background task opens the archive through
 * ZipArchiveCache, looks for entries whose names start with "Widget_", and releases its cache
 * reference. It then shows an importing toast through progress and extracts the archive into the
 * widgets folder under the storage path only if such entries exist. The result handler on the UI
 * thread then shows one of three toasts, unless the settings activity is finishing.
 */
package app.support;

import android.util.Log;

import ccc71.tm.R;

import java.util.ArrayList;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_prefs;

public final class WidgetImportAction extends FileFactory {
    public final lib3c_widget_prefs widgetPrefs;
    public final lib3c_ui_settings settings;

    public WidgetImportAction(lib3c_widget_prefs lib3c_widget_prefs, lib3c_ui_settings settings) {
        this.widgetPrefs = lib3c_widget_prefs;
        this.settings = settings;
    }

    @Override
    public final void onSelected(final FileEntry nf) {
        final String path = nf.getPath();
        new AsyncWorkTask() {
            // These fields are written in doInBackground and read on the UI thread by
            // onProgressUpdate and onPostExecute.
            public boolean imported;
            public String fileName;
            public boolean widgetsFound;

            @Override
            public final Object doInBackground(Object[] voidArr) {
                Void[] params = (Void[]) voidArr;
                String exportsDir = AppPrefs.getStoragePath(WidgetImportAction.this.settings) + "/widgets";
                this.fileName = FileFactory.getFile(path).getName();
                ZipArchive in = ZipArchiveCache.open(path);
                ArrayList<ArchiveEntry> all_entries_array = in.getEntries();
                if (all_entries_array != null) {
                    int max_entry = all_entries_array.size();
                    for (int i_entry = 0; i_entry < max_entry; i_entry++) {
                        // The loop does not break, but one match is enough to set the flag.
                        if (all_entries_array.get(i_entry).getName().startsWith("Widget_")) {
                            this.widgetsFound = true;
                        }
                    }
                }
                // release the cached archive, closing it when no longer referenced
                synchronized (ZipArchiveCache.refCounts) {
                    int count = ZipArchiveCache.archives.size();
                    for (int i = 0; i < count; i++) {
                        ArrayList archives = ZipArchiveCache.archives;
                        ZipArchive cached = (ZipArchive) archives.get(i);
                        if (cached != null) {
                            // The matching slot's count drops by one. For example, a count of 2
                            // becomes 1 and the archive stays cached, while 1 becomes 0 and the
                            // archive is removed from both lists and closed.
                            if (cached.equals(in)) {
                                ArrayList<Integer> refCounts = ZipArchiveCache.refCounts;
                                int remaining = refCounts.get(i).intValue() - 1;
                                if (remaining == 0) {
                                    archives.remove(i);
                                    refCounts.remove(i);
                                    Log.d("3c.files",
                                            "Removing ZipFile " + in.getPath() + " - " + in + " remaining "
                                            + archives.size());
                                    in.close();
                                    break;
                                }
                                refCounts.set(i, remaining);
                                break;
                            }
                        } else {
                            // Null slots are purged from both parallel lists. Then i and count
                            // step back, so the element that shifted into slot i is not skipped.
                            ZipArchiveCache.refCounts.remove(i);
                            archives.remove(i);
                            i--;
                            count--;
                        }
                    }
                }
                // Triggers onProgressUpdate, which shows the importing toast before extraction
                // starts.
                publishProgress(new Void[0]);
                if (this.widgetsFound) {
                    // Extraction works from the path after the cached reference was released, and
                    // any result other than -1 counts as imported.
                    this.imported = ArchiveExtractor.extract(WidgetImportAction.this.settings, path, "", exportsDir) != -1;
                }
                return null;
            }

            @Override
            public final void onPostExecute(Object voidObj) {
                Void voidObj2 = (Void) voidObj;
                // No toast is shown once the settings activity is finishing.
                if (!WidgetImportAction.this.settings.isFinishing()) {
                    if (this.imported) {
                        ToastUtils.show(WidgetImportAction.this.settings, WidgetImportAction.this.widgetPrefs.getString(R.string.text_imported_file) + " " + this.fileName);
                    } else if (!this.widgetsFound) {
                        ToastUtils.showResource(WidgetImportAction.this.settings, R.string.text_failed_import_settings);
                    } else {
                        ToastUtils.show(WidgetImportAction.this.settings, WidgetImportAction.this.widgetPrefs.getString(R.string.text_failed_import_file) + " " + this.fileName);
                    }
                }
            }

            @Override
            public final void onProgressUpdate(Object[] voidArr) {
                Void[] progress = (Void[]) voidArr;
                ToastUtils.show(WidgetImportAction.this.settings, WidgetImportAction.this.widgetPrefs.getString(R.string.text_importing_file) + " " + this.fileName);
            }
        }.executeUI(new Void[0]);
    }
}
