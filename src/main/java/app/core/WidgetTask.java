/*
 * Background task with two modes chosen by the constructor. Mode 0 loads data for the given widget
 * ids, or for every known id, commits the shared store once, and then renders each widget,
 * filtered by the class in source. Mode 1 checks an archive file for entries with the Widget_
 * prefix, releases its pooled reference, and shows an importing toast through publishProgress.
 * When such entries are found, it also extracts the archive into the widgets data folder. context,
 * source and result change meaning with the mode, and onPostExecute and onProgressUpdate switch on
 * the same mode.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.support.FileEntry;
import app.util.CommonUtils;

import ccc71.at.widgets.at_widget_graph_2x1;
import ccc71.marker.Marker;
import ccc71.prefs.AppPrefs;
import ccc71.storage.StorageUtils;
import ccc71.widget.WidgetConfig;

import java.io.Serializable;
import java.util.ArrayList;

import lib3c.service.screen.lib3c_screen_receiver;
import lib3c.widgets.lib3c_widget_base;

public final class WidgetTask extends BackgroundTask {
    /**
     * Holds a Context in mode 0 and the archive path String in mode 1; each use casts it to match.
     */
    public final Object context;
    public Serializable result; // widget ids, or the name of the imported file
    /**
     * In mode 1 this stays false unless extraction runs and returns something other than -1.
     */
    public boolean succeeded;
    /**
     * In mode 0 this is passed to each render; in mode 1 it becomes true once any archive entry
     * name starts with Widget_.
     */
    public boolean refresh;
    public final Object source; // widget class filter, or the select task
    /**
     * 0 from the update constructor and 1 from the import constructor; only these two values are
     * handled.
     */
    public final int mode;


    // first mode (widget update)
    public WidgetTask(final Context context, final Class ownerClass, final boolean succeeded, final boolean refresh, final int[] appWidgetIds) {
        mode = 0;
        result = appWidgetIds;
        this.context = context;
        this.succeeded = succeeded;
        this.refresh = refresh;
        this.source = ownerClass;
    }

    // second mode (widget import)
    public WidgetTask(final WidgetSelectTask task, final String filename) {
        // result, succeeded and refresh start at their defaults here and are set by
        // doInBackground.
        mode = 1;
        source = task;
        context = filename;
    }

    /**
     * Command -1 renders the whole widget, while a non-negative command is the index of one toggle
     * in its preference list. Any throwable is logged and sent to the crash log, so one broken
     * widget does not stop the loop in doInBackground.
     */
    public void renderWidget(final WidgetConfig view, final int command) {
        try {
            // while the screen is off only graph widgets are rendered
            if (lib3c_screen_receiver.screenOn || view.widgetBase instanceof at_widget_graph_2x1) {
                view.widgetBase.renderWidget(view, (Context) context, succeeded, refresh, command);
            }
        } catch (final Throwable t) {
            Log.e("3c.widgets", "Failed to render widget " + view.widgetId + " type " + view.widgetBase.getClass().getSimpleName() + " toggle " + command, t);
            CommonUtils.logCrash(t, true);
        }
    }

    @Override
    public final Object doInBackground(final Object[] unused) {
        switch (mode) {
            case 0: {
                // render all widgets
                int i;

                // first pass create widget info
                final ArrayList<Integer> widgets;
                // Explicit ids are copied into a new list; otherwise the list copies the shared
                // widgetIds, so removals from that set below do not disturb this loop.
                if (result != null) {
                    final int[] values = (int[]) result;
                    widgets = new ArrayList<>();
                    for (final int value : values) {
                        widgets.add(value);
                    }
                } else {
                    widgets = new ArrayList<>(lib3c_widget_base.widgetIds);
                }
                final int nb = widgets.size();
                for (i = 0; i < nb; i++) {
                    try {
                        if (widgets.get(i) != null) {
                            lib3c_widget_base.loadWidgetData((Context) context, widgets.get(i), false);
                        } else {
                            // Null ids are dropped from the shared set and are skipped again in
                            // the render pass.
                            lib3c_widget_base.widgetIds.remove(widgets.get(i));
                        }
                    } catch (final Exception e) {
                        // The cached info for this id is dropped, and the second pass calls
                        // getWidgetData for it again.
                        Log.e("3c.widgets", "Failed to initialize widget " + widgets.get(i), e);
                        lib3c_widget_base.widgetData.remove(widgets.get(i));
                    }
                }

                // The store is committed once, after all widgets have loaded.
                lib3c_widget_base.dataStore.commit();

                // second pass render
                for (i = 0; i < nb; i++) {
                    if (widgets.get(i) == null) {
                        continue;
                    }
                    final WidgetConfig view;
                    try {
                        view = lib3c_widget_base.getWidgetData((Context) context, widgets.get(i));
                    } catch (final Exception e) {
                        Log.e("3c.widgets", "Can't update widget " + widgets.get(i) + " - failed to load widget data", e);
                        continue;
                    }
                    // A widget whose data has no widgetBase cannot be rendered, so it is skipped
                    // after an error log.
                    if (view.widgetBase == null) {
                        Log.e("3c.widgets", "Can't update widget " + widgets.get(i) + " - no widget data");
                        continue;
                    }

                    // many ways to filter
                    if (source == null) {
                        // no filter: all widgets except toggle widgets
                        final String name = view.widgetBase.getClass().getSimpleName();
                        if (name.endsWith("at_widget_toggle_1x1") || name.endsWith("at_widget_toggle_4x1") || name.endsWith("at_widget_toggle_1x4")) {
                            continue;
                        }

                        renderWidget(view, -1);
                    } else if (source == Marker.class) {
                        // look for all toggle widgets
                        if (view.widgetPreferenceList != null) {
                            renderWidget(view, -1);
                        }
                    } else if (((Class) (source)).isInstance(view.widgetBase)) {
                        // specific toggle type (default whole widget)
                        renderWidget(view, -1);
                    } else {
                        // find the toggles to update
                        if (view.widgetPreferenceList != null) {
                            // Here source is a toggle class that the widget itself does not match,
                            // so each toggle in the list that is an instance of it is rendered on
                            // its own by index. Example: toggles [A, B, A] with source A render
                            // commands 0 and 2. The list's lock is held while its size and
                            // elements are read.
                            synchronized (view.widgetPreferenceList) {
                                final int nbToggles = view.widgetPreferenceList.size();
                                for (int j = 0; j < nbToggles; j++) {
                                    if (((Class) (source)).isInstance(view.widgetPreferenceList.get(j))) {
                                        renderWidget(view, j);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 1: {
                // import widgets from the given file
                final String packageToImport = (String) context;
                // The extraction target is the app data directory with /widgets appended.
                final String widgetDirPath = AppPrefs.getDataDirectory(((WidgetSelectTask) source).settings).concat("/widgets");

                // This name is what the progress and result toasts show.
                result = AtomicUpdater.of(packageToImport).getName();

                // check that the package contains widgets
                final Archive builder = ArchivePool.open(packageToImport);
                final ArrayList<FileEntry> entries = builder.getEntries();
                if (entries != null) {
                    for (final FileEntry file : entries) {
                        final String name = file.getName();
                        // One matching entry is enough; refresh then decides whether extraction
                        // runs.
                        if (name.startsWith("Widget_")) {
                            refresh = true;
                        }
                    }
                }

                // Gives back this task's pooled reference to the archive. Null slots are pruned
                // along the way, and i steps back so the element shifted into that slot is not
                // skipped. Both lists are always removed from together, so their indexes stay
                // aligned. On a match the count drops by one: 2 becomes 1 and is stored, while 1
                // becomes 0, so the archive leaves the pool and is closed.
                synchronized (ArchivePool.refCounts) {
                    for (int i = 0; i < ArchivePool.archives.size(); i++) {
                        final Archive obj = (Archive) ArchivePool.archives.get(i);
                        if (obj == null) {
                            ArchivePool.refCounts.remove(i);
                            ArchivePool.archives.remove(i);
                            i--;
                            continue;
                        }
                        if (obj.equals(builder)) {
                            final int count = (Integer) ArchivePool.refCounts.get(i) - 1;
                            if (count == 0) {
                                ArchivePool.archives.remove(i);
                                ArchivePool.refCounts.remove(i);
                                builder.close();
                            } else {
                                ArchivePool.refCounts.set(i, count);
                            }
                            break;
                        }
                    }
                }

                // Triggers the mode 1 branch of onProgressUpdate, which shows the importing toast.
                publishProgress(new Void[0]);

                if (refresh) {
                    // A result of -1 from extractZip counts as failure; any other value marks
                    // success.
                    succeeded = StorageUtils.extractZip(((WidgetSelectTask) source).settings, packageToImport, "", null, null, null, widgetDirPath, null) != -1;
                }
            }
        }

        return null;
    }

    @Override
    public final void onPostExecute(final Object unused) {
        switch (mode) {
            case 0:
                // mark finished
                lib3c_widget_base.updatingWidgets = false;
                break;
            case 1:
                final WidgetSelectTask task = (WidgetSelectTask) source;
                final Activity settings = task.settings;
                final Fragment widgetPrefs = task.prefs;
                // No toast is shown once the activity is finishing.
                if (!settings.isFinishing()) {
                    if (succeeded) {
                        FileUtils.showToast(settings, widgetPrefs.getString(ccc71.tm.R.string.text_imported_file) + " " + result);
                    } else {
                        // Without refresh, no widget entries were found, so a generic failure
                        // message is shown instead of one naming the file.
                        if (!refresh) {
                            FileUtils.showToast(settings, ccc71.tm.R.string.text_failed_import_settings);
                        } else {
                            FileUtils.showToast(settings, widgetPrefs.getString(ccc71.tm.R.string.text_failed_import_file) + " " + result);
                        }
                    }
                }

                break;
        }
    }

    @Override
    public void onProgressUpdate(final Object[] values) {
        switch (mode) {
            case 0:
                // Mode 0 leaves progress handling to the base class.
                super.onProgressUpdate(values);
                break;
            case 1:
                final WidgetSelectTask task = (WidgetSelectTask) source;
                FileUtils.showToast(task.settings, task.prefs.getString(ccc71.tm.R.string.text_importing_file) + " " + result);
                break;
        }
    }
}
