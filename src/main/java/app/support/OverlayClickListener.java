package app.support;

import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.preference.Preference;

import ccc71.dialog.ColorPicker;
import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

import lib3c.overlay.widget.prefs.overlay_widget_prefs;
import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Overlay settings clicks; kind 0 bottom right and 1 bottom center pick the widget data there,
 * kind 2 takes the chosen text colour and 3 the outline colour (0 for the system default).
 */
public final class OverlayClickListener implements Preference.OnPreferenceClickListener, ColorPicker.ColorSelectionListener {
    public final overlay_widget_prefs prefs;
    public final lib3c_ui_settings settings;
    public final Preference pref;
    public final int kind;

    public OverlayClickListener(overlay_widget_prefs prefs, lib3c_ui_settings settings, Preference pref, int kind) {
        this.prefs = prefs;
        this.settings = settings;
        this.pref = pref;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return new PositionClickListener(prefs, settings, pref, kind + 4).onPreferenceClick(preference);
    }

    @Override
    public void onColorChanged(int newColor) {
        int key = kind == 2 ? R.string.PREFSKEY_OVERLAY_WIDGET_TEXT_COLOR : R.string.PREFSKEY_OVERLAY_WIDGET_OUTLINE_COLOR;
        SharedPreferences.Editor editor = AppPrefs.getEditor();
        editor.putString(settings.getString(key), String.format("#%08X", newColor));
        AppPrefs.applyEdits(editor);
        if (kind == 3 && newColor == 0) {
            pref.setSummary(settings.getString(R.string.system_default));
        } else {
            SpannableString text = new SpannableString(settings.getString(kind == 2 ? R.string.prefs_widget_text_color_summary : R.string.prefs_widget_outline_color_summary));
            text.setSpan(new ForegroundColorSpan(newColor), 0, text.length(), 0);
            pref.setSummary(text);
        }
        overlay_widget_prefs.postOverlayRefresh(settings);
    }
}
