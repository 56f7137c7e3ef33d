/*
 * Serves both as the click handler of a widget content preference and as the value listener of the
 * dialog it opens. A click reads the current value for the widget in
 * lib3c_widget_base_prefs.widgetId, opens a PrefDialog seeded with it and attaches a listener
 * chosen by type. When a value is picked, onValueChanged stores it for that widget, updates the
 * summary and content data, and refreshes the preview.
 */
package app.support;

import android.util.Log;

import androidx.preference.Preference;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

public final class WidgetPreferenceListener implements PrefDialog.ValueSetListener, Preference.OnPreferenceClickListener {
    /**
     * Selects the branch in both methods. Click types 0, 1 and 2 have their own dialogs and any
     * other opens the extra-data dialog, while value type 4 handles gauge data and any other
     * handles getData/setData.
     */
    public final int type;
    public final Preference preference;
    public final lib3c_ui_settings settings;
    public final lib3c_widget_content_prefs prefs;

    public WidgetPreferenceListener(lib3c_widget_content_prefs lib3c_widget_content_prefs, lib3c_ui_settings settings, Preference preference, int i) {
        this.type = i;
        this.prefs = lib3c_widget_content_prefs;
        this.settings = settings;
        this.preference = preference;
    }

    @Override // PrefDialog.ValueSetListener
    public final void onValueChanged(int intValue) {
        lib3c_widget_content_prefs contentPrefs = this.prefs;
        lib3c_ui_settings uiSettings = this.settings;
        Preference pref = this.preference;
        switch (this.type) {
            case 4: {
                Log.v("3c.widgets", "Selected gauge data: " + intValue);
                String value = String.valueOf(intValue);
                // Storage and summary change only when the pick differs from the stored gauge
                // data; the preview refresh below runs either way.
                if (WidgetSettings.getGaugeData(uiSettings, lib3c_widget_base_prefs.widgetId) != intValue) {
                    // Gauge data is stored one higher than the label and data index. For example,
                    // a pick of 3 logs and shows label 2 and passes 2 to updateData.
                    Log.v("3c.widgets", StringHelper.concat("Set gauge data: ", value, " = ").append(WidgetSettings.getDataLabel(uiSettings, intValue - 1)).toString());
                    WidgetSettings.setGaugeData(uiSettings, lib3c_widget_base_prefs.widgetId, value);
                    // The summary is read back from storage, so it shows what was actually saved.
                    pref.setSummary(WidgetSettings.getDataLabel(uiSettings, WidgetSettings.getGaugeData(uiSettings, lib3c_widget_base_prefs.widgetId) - 1));
                    contentPrefs.updateData(Integer.parseInt(value) - 1);
                    // pairs of {data id, gauge type}
                    int[][] gaugeTypes = {{0, 3}, {42, 10}, {43, 10}, {1, 3}, {6, 21}, {3, 3}, {27, 13}, {2, 13}, {4, 13},
                            {5, 13}, {12, 13}, {40, 13}, {9, 13}, {10, 13}, {11, 13}, {13, 13}, {41, 13}, {14, 128},
                            {8, 3}, {18, 128}, {101, 128}, {102, 128}};
                    try {
                        // Looks up the gauge type for the same index. A pick of 2 gives data 1,
                        // which matches {1, 3} and sets gauge type 3, while an index absent from
                        // the table leaves the gauge type unchanged.
                        int data = Integer.parseInt(value) - 1;
                        // 22 is the length of gaugeTypes, and with no break every matching pair is
                        // applied in order.
                        for (int i = 0; i < 22; i++) {
                            int[] entry = gaugeTypes[i];
                            if (entry[0] == data) {
                                WidgetSettings.setGaugeType(uiSettings, lib3c_widget_base_prefs.widgetId, entry[1]);
                            }
                        }
                    } catch (Exception e) {}
                }
                contentPrefs.updatePreview();
                return;
            }
            default: {
                String value = String.valueOf(intValue);
                // Here the value is stored as picked, with no offset, and the same value indexes
                // the label and updateData.
                if (WidgetSettings.getData(uiSettings, lib3c_widget_base_prefs.widgetId) != intValue) {
                    WidgetSettings.setData(uiSettings, lib3c_widget_base_prefs.widgetId, value);
                    pref.setSummary(WidgetSettings.getDataLabel(uiSettings, WidgetSettings.getData(uiSettings, lib3c_widget_base_prefs.widgetId)));
                    contentPrefs.updateData(intValue);
                }
                contentPrefs.updatePreview();
                return;
            }
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference clickedPreference) {
        switch (this.type) {
            // Secondary data: the dialog's pick goes to a WidgetDataListener of type 7.
            case 0: {
                lib3c_widget_content_prefs contentPrefs = this.prefs;
                lib3c_ui_settings uiSettings = this.settings;
                Preference pref = this.preference;
                // getTitle returns a CharSequence, and the cast needs the title to be a String.
                String title = (String) pref.getTitle();
                int intValue = WidgetSettings.getSecondaryData(uiSettings, lib3c_widget_base_prefs.widgetId);
                PrefDialog prefDialog = new PrefDialog(intValue, uiSettings, title);
                prefDialog.init();
                prefDialog.closeOnSelect = true;
                prefDialog.listener = new WidgetDataListener(contentPrefs, uiSettings, pref, 7);
                prefDialog.show();
                return true;
            }
            // The new listener has type 5, so its onValueChanged takes the default branch.
            case 1: {
                lib3c_widget_content_prefs contentPrefs = this.prefs;
                lib3c_ui_settings uiSettings = this.settings;
                Preference pref = this.preference;
                String title = (String) pref.getTitle();
                int intValue = WidgetSettings.getData(uiSettings, lib3c_widget_base_prefs.widgetId);
                PrefDialog prefDialog = new PrefDialog(intValue, uiSettings, title);
                prefDialog.init();
                prefDialog.closeOnSelect = true;
                prefDialog.listener = new WidgetPreferenceListener(contentPrefs, uiSettings, pref, 5);
                prefDialog.show();
                return true;
            }
            // Tertiary data: the pick goes to a WidgetOptionListener of type 1.
            case 2: {
                lib3c_widget_content_prefs contentPrefs = this.prefs;
                lib3c_ui_settings uiSettings = this.settings;
                String title = (String) this.preference.getTitle();
                int intValue = WidgetSettings.getTertiaryData(uiSettings, lib3c_widget_base_prefs.widgetId);
                PrefDialog prefDialog = new PrefDialog(intValue, uiSettings, title);
                prefDialog.init();
                prefDialog.closeOnSelect = true;
                prefDialog.listener = new WidgetOptionListener(contentPrefs, uiSettings, 1);
                prefDialog.show();
                return true;
            }
            // Extra data: zeroBased and count are changed before init(), and closeOnSelect is left
            // unset, unlike in the other branches.
            default: {
                lib3c_widget_content_prefs contentPrefs = this.prefs;
                lib3c_ui_settings uiSettings = this.settings;
                String title = (String) this.preference.getTitle();
                int intValue = WidgetSettings.getExtraData(uiSettings, lib3c_widget_base_prefs.widgetId);
                PrefDialog prefDialog = new PrefDialog(intValue, uiSettings, title);
                prefDialog.zeroBased = true;
                prefDialog.count--;
                prefDialog.init();
                prefDialog.listener = new ActionListener(contentPrefs, uiSettings, 6);
                prefDialog.show();
                return true;
            }
        }
    }
}
