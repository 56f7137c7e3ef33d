package app.support;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.view.View;

import androidx.preference.Preference;

import ccc71.at.widgets.at_widget_data_1x1;
import app.util.CommonUtils;
import ccc71.browse.BrowseDialog;
import ccc71.dialog.ChoiceDialog;
import ccc71.tm.R;
import ccc71.widgetio.WidgetFileLoader;
import ccc71.widgetio.WidgetImporter;
import ccc71.widgetio.WidgetSaver;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

public final class WidgetPrefsClickListener implements Preference.OnPreferenceClickListener {
    public final lib3c_ui_settings settings;
    public final lib3c_widget_prefs widgetPrefs;
    public final int mode;
    
    public WidgetPrefsClickListener(lib3c_widget_prefs w, lib3c_ui_settings s, int i) {
        mode = i;
        widgetPrefs = w;
        settings = s;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Mode 0 opens a browser to pick a saved widget configuration from the widgets folder, 1
        // saves the edited widget's settings, 3 imports a zip of them, 4 pins a widget to the home
        // screen; any other mode offers the sharing choices.
        switch (mode) {
            case 0:
                // The current widget's type is captured now and handed to the file filter created
                // below, so only settings saved from this type of widget are listed.
                int widgetType = WidgetPrefs.getWidgetType2(settings, lib3c_widget_base_prefs.widgetId);
                
                WidgetFileLoader wsl = new WidgetFileLoader(widgetPrefs, settings);
                BrowseDialog fb = new BrowseDialog(settings,
                                                 widgetPrefs.getString(R.string.text_widget_select),
                                                 ccc71.prefs.AppPrefs.getDataDirectory(settings) + "/widgets/",
                                                 false,
                                                 wsl);
                // Because showButtons is set false just before the check, the branch below always
                // hides both action views. The path view is hidden as well; each view is touched
                // only if present.
                fb.showButtons = false;
                View v = fb.dropDown;
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
                if (fb.showButtons) {
                    View v2 = fb.netButton;
                    if (v2 != null) {
                        v2.setVisibility(View.VISIBLE);
                    }
                    v2 = fb.favsButton;
                    if (v2 != null) {
                        v2.setVisibility(View.VISIBLE);
                    }
                } else {
                    v = fb.netButton;
                    if (v != null) {
                        v.setVisibility(View.GONE);
                    }
                    v = fb.favsButton;
                    if (v != null) {
                        v.setVisibility(View.GONE);
                    }
                }
                fb.filter = new WidgetSelectionListener(widgetType);
                fb.show();
                break;
            case 1:
                new WidgetSaver(widgetPrefs, settings).execute();
                return true;
            case 3:
                new BrowseDialog(settings, widgetPrefs.getString(R.string.prefs_title_widget_import), ccc71.prefs.AppPrefs.getDataDirectory(settings) + "/", false,
                        new WidgetImporter(widgetPrefs, settings)).show();
                return true;
            case 4:
                // Offers the data widget to the launcher, which asks the user where to put it.
                AppWidgetManager.getInstance(settings).requestPinAppWidget(new ComponentName(settings, at_widget_data_1x1.class), null, null);
                return true;
            default:
                ChoiceDialog builder;
                
                builder = CommonUtils.createChoiceDialog(settings);
                builder.setTitle(R.string.prefs_widget_share_summary);
                builder.setItems(R.array.share_widget_settings, new WidgetShareListener(widgetPrefs, settings, 2))
                        .setNegativeButton(R.string.text_no, null)
                        .setCancelable(true)
                        .show();
        }
        // Returns false, leaving the click to the preference's default handling.
        return false;
    }
}
