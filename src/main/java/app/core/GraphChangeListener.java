package app.core;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.support.WidgetPrefs;

import ccc71.dialog.ColorPicker;
import ccc71.dialog.PermissionChecks;

import ccc71.widgetio.SchedulerRefresher;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;
import lib3c.widgets.prefs.lib3c_widget_gauge_colors_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * A merged callback class; kind picks the job. As a Runnable (kinds of the bundled libraries,
 * whose bodies were lost) it runs nothing. Kind 20: the widgets graph refresh rate changed, so
 * the widget scheduler is reloaded. Kind 18: the gauge's graph colour was picked; it is stored,
 * shown in the summary (0, automatic, in grey) and the colour rows follow it. Kind 15: a paid
 * widget's switch; turning it on needs the widgets license, then the earlier listener decides.
 * Kind 17: the second graph's switch; off stores its data as -2 - data, on restores it.
 */
public final class GraphChangeListener implements Runnable, Preference.OnPreferenceChangeListener, ColorPicker.ColorSelectionListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public GraphChangeListener(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (kind) {
            case 15: {
                Preference.OnPreferenceChangeListener previous = (Preference.OnPreferenceChangeListener) third;
                if ((Boolean) newValue && !PermissionChecks.checkInApp((lib3c_ui_settings) first, (String) second))
                    return false;
                return previous == null || previous.onPreferenceChange(preference, newValue);
            }
            case 17: {
                lib3c_widget_content_prefs prefs = (lib3c_widget_content_prefs) first;
                int bottom = WidgetPrefs.getBottom(prefs.context, lib3c_widget_base_prefs.widgetId);
                boolean on = (Boolean) newValue;
                if (on == (bottom < -1))
                    WidgetPrefs.setBottom(prefs.context, lib3c_widget_base_prefs.widgetId, String.valueOf(-2 - bottom));
                prefs.updateWidget();
                break;
            }
            case 20:
                new SchedulerRefresher((lib3c_widget_prefs) first);
                break;
        }
        return true;
    }

    @Override
    public void onColorChanged(int color) {
        switch (kind) {
            case 18: {
                lib3c_widget_gauge_colors_prefs prefs = (lib3c_widget_gauge_colors_prefs) first;
                Preference singleColor = (Preference) second;
                WidgetPrefs.setGraphColor(prefs.settingsActivity, lib3c_widget_base_prefs.widgetId, color);
                SpannableString tag = new SpannableString(singleColor.getTitle());
                tag.setSpan(new ForegroundColorSpan(color == 0 ? 0xFF808080 : color), 0, tag.length(), 0);
                singleColor.setSummary(tag);
                prefs.updateColorPrefs((PreferenceScreen) third);
                prefs.refreshPreview();
                break;
            }
        }
    }
}
