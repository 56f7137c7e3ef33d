/*
 * One listener class serves several preference screens. Each constructor stores a kind and three
 * untyped references, and each callback casts them to the types its own screen needs.
 * onPreferenceChange uses kind 0 for the sleep-notification refresh rate and any other kind for
 * the usage color. onPreferenceClick uses kind 1 for the notification shortcut and any other kind
 * for the help screen's debug log entry. onColorSelected and onResult ignore kind and assume their
 * own layout of the references.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import ccc71.dialog.ColorPicker;
import ccc71.prefs.AppPrefs;
import ccc71.settings.DebugLogThread;
import ccc71.settings.ShortcutRefreshTask;
import ccc71.tm.R;
import ccc71.ui2.AppUtils;

import lib3c.notifications.fragments.lib3c_notification_fragment;
import lib3c.ui.settings.fragments.lib3c_base_notification_fragment;
import lib3c.ui.settings.fragments.lib3c_help_fragment;
import lib3c.ui.settings.fragments.lib3c_theme_fragment;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.shortcuts.lib3c_shortcut_create;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_gauge_colors_prefs;

public final class PrefListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, ConfirmDialog.ConfirmListener, ColorPicker.ColorSelectedListener {
    /**
     * Picks the branch in onPreferenceChange and onPreferenceClick; onColorSelected and onResult
     * never read it.
     */
    public final int kind;
    /**
     * These are untyped so one class can serve every screen; the callback that runs decides what
     * each holds, and a construction that does not match that callback fails with
     * ClassCastException at the cast.
     */
    public final Object context;
    public final Object preference;
    public final Object extra;

    public PrefListener(PreferenceFragmentCompat context, Object preference, Preference target, int kind) {
        this.kind = kind;
        this.context = context;
        this.preference = preference;
        this.extra = target;
    }

    /**
     * The argument order differs from the other constructor: here the second argument becomes
     * extra and the third becomes preference.
     */
    public PrefListener(Object context, Object extra, Object preference, int kind) {
        this.kind = kind;
        this.context = context;
        this.preference = preference;
        this.extra = extra;
    }

    @Override
    public void onColorSelected(int i) {
        // Expects context to be the gauge colors fragment, extra the preference whose summary is
        // tinted, and preference the screen passed to updateColorPrefs.
        final lib3c_widget_gauge_colors_prefs fragment = (lib3c_widget_gauge_colors_prefs) context;
        final Preference preference = (Preference) extra;
        PreferenceScreen screen = (PreferenceScreen) this.preference;
        // Stores the picked color for the widget id currently being edited before any of the
        // on-screen updates below run.
        WidgetPrefs.setGraphColor(fragment.settingsActivity, lib3c_widget_base_prefs.widgetId, i);
        SpannableString colored = new SpannableString(preference.getSummary());
        // The span runs from 0 to the full length, so the whole existing summary text takes the
        // picked color.
        colored.setSpan(new ForegroundColorSpan(i), 0, colored.length(), 0);
        preference.setSummary(colored);
        fragment.updateColorPrefs(screen);
        fragment.refreshPreview();
    }

    @Override
    public void onResult(boolean ok) {
        // In this callback context holds the activity, extra a Context used only to read the store
        // URL string, and preference an optional task.
        final Activity activity = (Activity) this.context;
        final Context context = (Context) extra;
        final BaseTask task = (BaseTask) preference;
        if (ok) {
            // The store URL resource is followed directly by the package name to form the link.
            ccc71.ui2.AppUtils.openLink(activity, context.getString(R.string.text_store_url) + PackNames.packageName);
        }
        // The task is finished whether the user confirmed or declined.
        if (task != null) {
            task.finish(true);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        switch (kind) {
            case 0: {
                lib3c_notification_fragment fragment = (lib3c_notification_fragment) context;
                Preference summary = (Preference) extra;
                lib3c_ui_settings settings = (lib3c_ui_settings) preference;
                // newValue must be a decimal String; anything else throws NumberFormatException
                // out of the listener.
                int newRate = Integer.parseInt((String) newValue);
                Log.i("3c.notifications", "New sleep notification refresh rate: " + newRate);
                // Any positive rate, e.g. "30", shows the 'on' summary and updates the service
                // when NotificationState.isNeeded reports true; "0" only switches the summary to
                // 'off'.
                if (newRate > 0) {
                    summary.setSummary(R.string.prefs_notif_sleep_on);
                    if (NotificationState.isNeeded(settings)) {
                        ServiceHelper.update(settings);
                    }
                } else {
                    summary.setSummary(R.string.prefs_notif_sleep_off);
                }
                // Constructed only for its side effect; the reference is not kept.
                new NotificationTask(fragment);
                return true;
            }
            default: {
                lib3c_theme_fragment fragment = (lib3c_theme_fragment) context;
                lib3c_ui_settings settings = (lib3c_ui_settings) preference;
                Preference summary = (Preference) extra;

                int index = Integer.parseInt((String) newValue);
                // Indexes 1 to 12 map to colors[0] to colors[11], so "3" picks colors[2]. Index 0,
                // an out-of-range index, or a zero entry stores nothing but still reaches the
                // notify call below.
                if (index > 0 && index <= 12) {
                    int col = CacheManager.colors[index - 1];
                    if (col != 0) {
                        AppPrefs.setUsageColor(settings, col);

                        SpannableString colored = new SpannableString(fragment.getString(R.string.prefs_summary_usage_color));
                        colored.setSpan(new ForegroundColorSpan(col), 0, colored.length(), 0);
                        if (summary != null) {
                            summary.setSummary(colored);
                        }
                    }
                }
                // Runs on every change, whether or not a color was stored, and passes null for
                // both arguments.
                settings.preferenceListener.onPreferenceChange(null, null);
                return true;
            }
        }
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        switch (kind) {
            case 1: {
                lib3c_base_notification_fragment fragment = (lib3c_base_notification_fragment) context;
                lib3c_ui_settings settings = (lib3c_ui_settings) preference;
                PreferenceScreen screen = (PreferenceScreen) extra;

                // -1 means no notification shortcut is set, so a click opens the shortcut picker
                // with request code 10. Otherwise the click removes the shortcut: it disables the
                // hidden-notification preference, resets the titles and icon, refreshes the
                // shortcut list and shows a toast.
                if (AppPrefs.getNotificationShortcut(settings) == -1) {
                    try {
                        Intent justForResult = new Intent(settings, lib3c_shortcut_create.class);
                        justForResult.setAction("ccc71.at.get.notif.shortcut");
                        justForResult.putExtra("no.input", true);
                        fragment.startActivityForResult(justForResult, 10);
                    } catch (Exception e) {
                        Log.e("3c.ui", "Error loading shortcut creation", e);
                    }
                } else {
                    Preference check2 = screen.findPreference(fragment.getString(R.string.PREFSKEY_NOTIF_HIDDEN));
                    if (check2 != null)
                        check2.setEnabled(false);
                    fragment.shortcutPreference.setTitle(R.string.prefs_shortcut_notif);
                    pref.setSummary(R.string.prefs_notifs_summary);
                    pref.setIcon(AppUtils.getAttrResource(settings, R.attr.prefs_apps));
                    new ShortcutRefreshTask(fragment, settings).executeUI();
                    app.core.FileUtils.showToast(settings, R.string.text_notif_removed);
                }
                // Both branches return false, so the click is reported as not handled by this
                // listener.
                return false;
            }
            default: {
                lib3c_help_fragment fragment = (lib3c_help_fragment) context;
                PreferenceScreen screen = (PreferenceScreen) preference;
                Preference pref2 = (Preference) extra;

                new DebugLogThread(fragment);
                // The entry is removed right after the debug log thread starts, so it cannot be
                // tapped a second time.
                screen.removePreference(pref2);
                return false;
            }
        }
    }

}
