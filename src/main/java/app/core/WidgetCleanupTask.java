/*
 * Background cleanup that deletes stored data for the widget ids queued in
 * lib3c_widget_base_prefs.removedWidgetIds. It then refreshes the widgets and dequeues the ids it
 * handled. doInBackground works on a snapshot of the queue, kept in processed. onPostExecute
 * removes only that snapshot's ids, so ids queued in the meantime stay for a later run.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

import lib3c.widgets.lib3c_widgets_receiver;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;

public final class WidgetCleanupTask extends BackgroundTask<Void, Void, Void> {
    public final lib3c_widget_base_prefs prefs;
    public final int widgetCount;
    private List<Integer> processed;

    public WidgetCleanupTask(lib3c_widget_base_prefs widgetBasePrefs) {
        prefs = widgetBasePrefs;
        // Counted once at construction, so processed ids are removed afterwards only if it held ids when
        // the task was created.
        widgetCount = lib3c_widget_base_prefs.removedWidgetIds.size();
    }

    @Override
    public Void doInBackground(Void... params) {
        // clean old widget data
        if (widgetCount > 0) {
            WidgetStore appWidgetHost = WidgetStore.open(prefs.context);
            // The copy lets the loop run over a fixed list while the shared queue may still
            // change.
            List<Integer> cloned = new ArrayList<>(lib3c_widget_base_prefs.removedWidgetIds);
            processed = cloned;
            for (int wid : cloned) {
                // Id -1 is skipped, and no deletion happens at all if the store could not be
                // opened.
                if (wid != -1 && appWidgetHost != null) {
                    try {
                        WidgetDatabase database = (WidgetDatabase) appWidgetHost.database;
                        if (database != null) {
                            database.deleteWidget(wid);
                        }
                    }
                    catch (Exception e) {
                    }
                }
            }
            WidgetStore.close(prefs.getActivity(), appWidgetHost);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // The widgets are refreshed on every run, even when nothing was removed.
        new lib3c_widgets_receiver().updateWidgets(prefs.context);

        if (widgetCount > 0) {
            lib3c_widget_base_prefs.removedWidgetIds.removeAll(processed);
        }
    }
}
