package lib3c.ui.settings;

import android.content.Context;

import app.settings.SettingsActivity;
import app.settings.ThemeResetTask;

/**
 * The settings screen of the app family.
 */
public class lib3c_ui_settings extends SettingsActivity {
    /**
     * Drops the cached theme settings and applies the current theme.
     */
    public static void updateTheme(Context context) {
        new ThemeResetTask(context).execute();
    }
}
