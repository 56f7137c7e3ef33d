package app.support;

import android.content.DialogInterface;

import ccc71.widgetio.WidgetSaver;
import ccc71.widgetio.WidgetsExporter;
import ccc71.widgetio.WidgetsShareTask;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * The share choices of the widget settings: the edited widget, all widgets, or all saved widget
 * files, each zipped and offered to share.
 */
public final class WidgetShareListener implements DialogInterface.OnClickListener {
    public final lib3c_widget_prefs widgetPrefs;
    public final lib3c_ui_settings settings;
    public final int mode;

    public WidgetShareListener(lib3c_widget_prefs widgetPrefs, lib3c_ui_settings settings, int mode) {
        this.widgetPrefs = widgetPrefs;
        this.settings = settings;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0:
                new WidgetSaver(widgetPrefs, settings).execute();
                break;
            case 1:
                new WidgetsExporter(widgetPrefs, settings).execute();
                break;
            default:
                new WidgetsShareTask(widgetPrefs, settings).execute();
                break;
        }
    }
}
