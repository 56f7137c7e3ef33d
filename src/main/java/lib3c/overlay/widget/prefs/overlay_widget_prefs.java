/*
 * Builds the overlay widget settings screen from an XML resource. On Android M and later it first
 * offers a permission dialog if drawing over other apps is not allowed. Each entry is then looked
 * up by key and, when present, gets its summary from OverlayWidgetSettings or WidgetPrefs and one
 * of several listener classes, each created with this fragment, the activity and an integer
 * argument. Entries missing from the XML are skipped without error. The static postOverlayRefresh
 * schedules a ContextTask on the main thread after a short delay.
 */
package lib3c.overlay.widget.prefs;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SeekBarPreference;

import app.support.OverlayClickListener;
import app.support.AdsHelper;
import app.support.ContextTask;
import app.support.WidgetPrefs;
import app.support.ActionListener;
import app.support.OverlayWidgetSettings;
import app.support.ColorClickListener;
import app.support.ConfirmDialog;
import app.support.OverlayChangeListener;
import app.support.OverlayValueListener;
import app.support.PositionClickListener;

import ccc71.tm.R;

import lib3c.ui.settings.lib3c_ui_settings;

public class overlay_widget_prefs extends PreferenceFragmentCompat {
    public final static int DEFAULT_VALUE = 0;

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.hcs_overlay_widget, rootKey);

        // If the fragment has no context, the screen is still loaded, but no summaries or
        // listeners are applied.
        lib3c_ui_settings act = (lib3c_ui_settings) getContext();
        if (act == null) {
            return;
        }

        final PreferenceScreen cat = getPreferenceScreen();

        // Settings.canDrawOverlays only exists from API 23 (M), so older devices skip the
        // permission dialog entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // ask for the overlay permission if it is not granted yet
            if (!Settings.canDrawOverlays(act)) {
                new ConfirmDialog(act, R.string.permission_alert, new OverlayValueListener(this, act, 2));
            }
        }

        Log.d("3c.overlay", "Overlay widget service enabled: " + (OverlayWidgetSettings.isEnabled(act)));

        Preference pref;
        // getText returns a CharSequence and findPreference accepts one, so these lookups match
        // the getString lookups used for other keys.
        pref = cat.findPreference(getResources().getText(R.string.PREFSKEY_OVERLAY_WIDGET_ENABLE));
        if (pref != null) {
            pref.setOnPreferenceChangeListener(new OverlayChangeListener(this, act, 2));
        }
        pref = cat.findPreference(getResources().getText(R.string.PREFSKEY_OVERLAY_WIDGET_NOTIF));
        if (pref != null) {
            pref.setOnPreferenceChangeListener(new OverlayValueListener(this, act, 4));
        }
        pref = cat.findPreference(getString(R.string.PREFSKEY_OVERLAY_WIDGET_FULLSCREEN));
        if (pref != null) {
            pref.setOnPreferenceChangeListener(new OverlayChangeListener(this, act, 3));
        }
        pref = cat.findPreference(getString(R.string.PREFSKEY_OVERLAY_WIDGET_DUAL_ROW));
        if (pref != null) {
            pref.setOnPreferenceChangeListener(new OverlayValueListener(this, act, 5));
        }
        pref = cat.findPreference(getString(R.string.PREFSKEY_OVERLAY_WIDGET_TOP));
        if (pref != null) {
            pref.setOnPreferenceChangeListener(new OverlayChangeListener(this, act, 4));
        }

        // pref for lbl color
        pref = cat.findPreference(getResources().getText(R.string.PREFSKEY_OVERLAY_WIDGET_TEXT_COLOR));
        if (pref != null) {
            // The summary is tinted with the current text colour, so the entry previews the colour
            // itself.
            SpannableString text = new SpannableString(getResources().getString(R.string.prefs_widget_text_color_summary));
            ForegroundColorSpan fcs = new ForegroundColorSpan(OverlayWidgetSettings.getTextColor(act));
            text.setSpan(fcs, 0, text.length(), 0);
            pref.setSummary(text);
            OverlayClickListener colorDialogListener = new OverlayClickListener(this, act, pref, 2);
            pref.setOnPreferenceClickListener(new ActionListener(act, colorDialogListener));
        }
        // pref for lbl outline color
        pref = cat.findPreference(getResources().getText(R.string.PREFSKEY_OVERLAY_WIDGET_OUTLINE_COLOR));
        if (pref != null) {
            int outcolor = OverlayWidgetSettings.getOutlineColor(act);
            // An outline colour of 0 is treated as unset and shows the system-default label
            // instead of a tinted preview.
            if (outcolor != 0) {
                SpannableString text = new SpannableString(getResources().getString(R.string.prefs_widget_outline_color_summary));
                ForegroundColorSpan fcs = new ForegroundColorSpan(outcolor);
                text.setSpan(fcs, 0, text.length(), 0);
                pref.setSummary(text);
            } else
                pref.setSummary(getString(R.string.system_default));
            OverlayClickListener colorDialogListener = new OverlayClickListener(this, act, pref, 3);
            pref.setOnPreferenceClickListener(new ColorClickListener(act, colorDialogListener, 0));
        }
        final OverlayChangeListener actionListener2 = new OverlayChangeListener(this, act, 0);
        // Unlike the other entries, the refresh-rate entry is not null-checked here; it is handed
        // straight to the activity's shared rate setup.
        act.setupRatePreference(cat, R.string.PREFSKEY_OVERLAY_WIDGET_REFRESH_RATE, AdsHelper.getInstance().getRateID(), actionListener2);

        SeekBarPreference seek;
        // The cast throws ClassCastException if the entry under this key is not a
        // SeekBarPreference, but a missing entry casts to null and is skipped.
        seek = (SeekBarPreference) cat.findPreference(getString(R.string.PREFSKEY_OVERLAY_WIDGET_HPOSITION));
        if (seek != null) {
            // Continuous updates make the change listener fire while the bar is being dragged, not
            // only on release, so position changes apply live.
            seek.setUpdatesContinuously(true);
            seek.setOnPreferenceChangeListener(new OverlayValueListener(this, act, 0));
        }
        seek = (SeekBarPreference) cat.findPreference(getString(R.string.PREFSKEY_OVERLAY_WIDGET_VPOSITION));
        if (seek != null) {
            seek.setUpdatesContinuously(true);
            seek.setOnPreferenceChangeListener(new OverlayChangeListener(this, act, 1));
        }

        seek = (SeekBarPreference) cat.findPreference(getString(R.string.PREFSKEY_OVERLAY_WIDGET_SPACE));
        if (seek != null) {
            seek.setUpdatesContinuously(true);
            seek.setOnPreferenceChangeListener(new OverlayValueListener(this, act, 1));
        }

        // Each corner and centre slot shows the name of the widget currently assigned to it as its
        // summary.
        pref = cat.findPreference(getResources().getText(R.string.PREFSKEY_OVERLAY_WIDGET_TOP_RIGHT));
        if (pref != null) {
            pref.setSummary(WidgetPrefs.getWidgetName(act, OverlayWidgetSettings.getTopRight(act)));
            pref.setOnPreferenceClickListener(new PositionClickListener(this, act, pref, 0));
        }
        pref = cat.findPreference(getResources().getText(R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_RIGHT));
        if (pref != null) {
            pref.setSummary(WidgetPrefs.getWidgetName(act, OverlayWidgetSettings.getBottomRight(act)));
            pref.setOnPreferenceClickListener(new OverlayClickListener(this, act, pref, 0));
        }
        pref = cat.findPreference(getResources().getText(R.string.PREFSKEY_OVERLAY_WIDGET_TOP_CENTER));
        if (pref != null) {
            pref.setSummary(WidgetPrefs.getWidgetName(act, OverlayWidgetSettings.getTopCenter(act)));
            pref.setOnPreferenceClickListener(new PositionClickListener(this, act, pref, 1));
        }
        pref = cat.findPreference(getResources().getText(R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_CENTER));
        if (pref != null) {
            pref.setSummary(WidgetPrefs.getWidgetName(act, OverlayWidgetSettings.getBottomCenter(act)));
            pref.setOnPreferenceClickListener(new OverlayClickListener(this, act, pref, 1));
        }

        pref = cat.findPreference(getResources().getText(R.string.PREFSKEY_OVERLAY_WIDGET_TOP_LEFT));
        if (pref != null) {
            pref.setSummary(WidgetPrefs.getWidgetName(act, OverlayWidgetSettings.getTopLeft(act)));
            pref.setOnPreferenceClickListener(new PositionClickListener(this, act, pref, 2));
        }
        pref = cat.findPreference(getResources().getText(R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_LEFT));
        if (pref != null) {
            pref.setSummary(WidgetPrefs.getWidgetName(act, OverlayWidgetSettings.getBottomLeft(act)));
            pref.setOnPreferenceClickListener(new PositionClickListener(this, act, pref, 3));
        }

        ListPreference list;
        list = (ListPreference) cat.findPreference(getString(R.string.PREFSKEY_OVERLAY_WIDGET_FONT_SIZE));
        if (list != null) {
            // The font size is stored as an int, but ListPreference holds strings, so for example
            // 12 becomes "12". A selection shows only if this matches one of the entry values.
            list.setValue(String.valueOf(OverlayWidgetSettings.getFontSize(act)));
            list.setOnPreferenceChangeListener(new OverlayValueListener(this, act, 3));
        }
    }

    /**
     * A Handler on the main looper runs the task on the UI thread 250 ms later, whatever thread
     * calls this.
     */
    public static void postOverlayRefresh(Context context) {
        new Handler(Looper.getMainLooper()).postDelayed(new ContextTask(context, 2), 250);
    }
}
