/*
 * Recreates the settings screen on a confirmed result, but only while AdsHelper.adsEnabled is
 * true; any other combination leaves it untouched.
 */
package app.support;

import lib3c.ui.settings.lib3c_ui_settings;

public final class SettingsRecreator extends Object implements BooleanCallback {
    public final lib3c_ui_settings settings;

    public SettingsRecreator(lib3c_ui_settings setting) {
        this.settings = setting;
    }

    @Override
    public final void onResult(boolean z) {
        boolean settingsFlag = lib3c_ui_settings.settingsFlag;
        lib3c_ui_settings setting = this.settings;
        if (z && AdsHelper.adsEnabled) {
            setting.recreate();
        }
    }
}
