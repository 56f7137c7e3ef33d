/*
 * Passes every notification preference change to
 * lib3c_base_notification_fragment.updateShortcutService.
 */
package ccc71.settings;

import android.preference.Preference;

import app.settings.SettingsActivity;

import lib3c.ui.settings.fragments.lib3c_base_notification_fragment;

public final class NotificationChangeListener implements Preference.OnPreferenceChangeListener {
    private final SettingsActivity activity;

    public NotificationChangeListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        lib3c_base_notification_fragment.updateShortcutService(this.activity, preference, obj);
        // Returning true lets Android store the new value.
        return true;
    }
}
