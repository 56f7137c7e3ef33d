package app.support;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.preference.Preference;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

import lib3c.overlay.widget.prefs.overlay_widget_prefs;
import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Change listener of the overlay settings; kind 0 horizontal position, 1 spacing, 3 font size,
 * 4 notification, 5 dual row. Kind 2 answers the overlay permission question.
 */
public final class OverlayValueListener implements Preference.OnPreferenceChangeListener, ConfirmDialog.Callback {
    public final overlay_widget_prefs prefs;
    public final lib3c_ui_settings settings;
    public final int kind;

    public OverlayValueListener(overlay_widget_prefs prefs, lib3c_ui_settings settings, int kind) {
        this.prefs = prefs;
        this.settings = settings;
        this.kind = kind;
    }

    @Override
    public void onResult(boolean state) {
        // A yes opens the system screen that grants drawing over other apps.
        if (state) {
            try {
                settings.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + settings.getPackageName())));
            } catch (Exception e) {
                Log.e("3c.overlay", "Cannot open overlay permission settings", e);
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (kind == 4) {
            SharedPreferences.Editor editor = AppPrefs.getEditor();
            editor.putBoolean(settings.getString(R.string.PREFSKEY_OVERLAY_WIDGET_NOTIF), (Boolean) newValue);
            AppPrefs.applyEdits(editor);
        }
        overlay_widget_prefs.postOverlayRefresh(settings);
        return true;
    }
}
