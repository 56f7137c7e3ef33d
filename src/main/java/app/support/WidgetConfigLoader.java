/*
 * When a file is picked, a background task reads its first line as the configuration for the
 * widget id currently held in lib3c_widget_base_prefs. It then refreshes that widget's stored data
 * and asks the widget service to redraw it. A flag is set only after all of this completes, and
 * onPostExecute uses it to choose the success or failure toast and, on success, to redraw the
 * preview shown on screen.
 */
package app.support;

import android.os.RemoteException;
import android.util.Log;
import android.widget.AdapterView;

import ccc71.tm.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;
import lib3c.widgets.prefs.lib3c_widgets_preview;

public final class WidgetConfigLoader extends FileFactory {
    public final lib3c_ui_settings uiSettings;
    public final lib3c_widget_prefs widgetPrefs;

    @Override
    public void onSelected(final FileEntry file) {
        Log.d("3c.widgets", "Loading widget configuration from " + file.getExtension());
        new AsyncWorkTask() {
            // Written on the background thread and read in onPostExecute; it stays false if any
            // step before its assignment throws.
            private boolean loaded;

            @Override
            public Object doInBackground(Object[] params) {
                BufferedReader fr = null;
                try {
                    WidgetConfigLoader loader = WidgetConfigLoader.this;
                    // Only the first line is used; an empty file makes readLine return null, and
                    // that null is passed on unchanged.
                    fr = new BufferedReader(new FileReader(file.getPath()), 512);
                    loader.widgetPrefs.loadWidgetConfiguration(lib3c_widget_base_prefs.widgetId, fr.readLine());
                    lib3c_ui_settings settings = loader.uiSettings;
                    // The widget database is opened, refreshed and closed before the service is
                    // contacted.
                    WidgetDatabase config = new WidgetDatabase(settings);
                    config.refresh(lib3c_widget_base_prefs.widgetId);
                    config.close();
                    WidgetServiceConnection connection = WidgetServiceConnection.bind(settings);
                    // If binding yields no connection or service, the redraw is skipped, but
                    // unbind still runs and the load still counts as a success.
                    if (connection != null && connection.service != null) {
                        try {
                            // A RemoteException here is swallowed and does not change the loaded
                            // flag.
                            connection.service.refreshWidget(lib3c_widget_base_prefs.widgetId);
                        }
                        catch (RemoteException e) {
                            // Ignore
                        }
                    }
                    WidgetServiceConnection.unbind(settings, connection);
                    loaded = true;
                }
                catch (Exception e) {
                    // Ignore
                }
                finally {
                    // Closing in finally releases the reader on both the success and the exception
                    // paths.
                    if (fr != null) {
                        try {
                            fr.close();
                        }
                        catch (IOException e) {
                            // Ignore
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Object result) {
                boolean success = loaded;
                WidgetConfigLoader loader = WidgetConfigLoader.this;
                if (success) {
                    ToastUtils.show(loader.uiSettings, R.string.text_widget_loaded);
                    lib3c_widget_base_prefs prefs = loader.widgetPrefs;
                    AdapterView gallery = prefs.gallery;
                    // With a gallery, only its selected preview view is redrawn, and nothing is
                    // redrawn if no view is selected; without a gallery, the prefs screen's own
                    // preview is redrawn.
                    if (gallery != null) {
                        lib3c_widgets_preview selected = (lib3c_widgets_preview) gallery.getSelectedView();
                        if (selected != null) {
                            selected.refreshPreview();
                        }
                    }
                    else {
                        prefs.refreshPreview();
                    }
                }
                else {
                    ToastUtils.show(loader.uiSettings, R.string.text_widget_loaded_ko);
                }
            }
        }.execute();
    }

    public WidgetConfigLoader(lib3c_widget_prefs pa, lib3c_ui_settings b) {
        this.widgetPrefs = pa;
        this.uiSettings = b;
    }
}
