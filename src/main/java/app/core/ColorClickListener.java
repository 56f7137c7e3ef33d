package app.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;

import androidx.preference.Preference;

import app.resourceids.WidgetPrefs;

import ccc71.dialog.ColorPicker;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.shortcuts.lib3c_shortcut_create;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_colors_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * Click handler chosen by mode. Mode 12: a saved widget configuration picked in the widget
 * preferences' list is loaded into the widget being edited. Mode 9: a pinned shortcut entry of
 * the widget preferences opens the shortcut picker on that shortcut (none for a new pin), which
 * pins the pick; the preferences re-read the shortcuts on result 532. Modes 0 and 1: the colour
 * picker opens on the widget's real-time (0) or current (1) estimate colour.
 */
public final class ColorClickListener implements DialogInterface.OnClickListener, Preference.OnPreferenceClickListener {
    public final int mode;
    public final Object owner;
    public final Object data;

    public ColorClickListener(int mode, Object owner, Object data) {
        this.mode = mode;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 12: {
                TaskWorker worker = (TaskWorker) owner;
                AtomicUpdater file = (AtomicUpdater) ((AlertDialog) dialog).getListView().getAdapter().getItem(which);
                new WidgetSelectTask((lib3c_widget_prefs) worker.owner, (lib3c_ui_settings) data, 0).onSelected(file);
                break;
            }
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (mode) {
            case 0:
            case 1: {
                lib3c_ui_settings settings = ((lib3c_widget_colors_prefs) owner).settings;
                int widgetId = lib3c_widget_base_prefs.widgetId;
                int color = mode == 0 ? WidgetPrefs.getWidgetEstRtColor(settings, widgetId) : WidgetPrefs.getWidgetEstCurColor(settings, widgetId);
                new ColorPicker(settings, (PreferenceHolder) data, color).show();
                return true;
            }
            case 9: {
                lib3c_widget_prefs prefs = (lib3c_widget_prefs) owner;
                ShortcutInfo shortcut = (ShortcutInfo) data;
                Intent intent = new Intent(prefs.getContext(), lib3c_shortcut_create.class);
                intent.setAction(Intent.ACTION_CREATE_SHORTCUT).putExtra("pin_home", true);
                if (shortcut != null && shortcut.getIntent() != null) {
                    intent.putExtra("ccc71.shortcut.ID", shortcut.getIntent().getIntExtra("ccc71.shortcut.ID", 0));
                }
                prefs.startActivityForResult(intent, 532);
                return true;
            }
        }
        return false;
    }
}
