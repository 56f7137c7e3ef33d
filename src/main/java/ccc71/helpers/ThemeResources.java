package ccc71.helpers;

import android.content.Context;

import ccc71.prefs.AppPrefs;

/**
 * Button backgrounds offered by the theme settings. Style -1 keeps the system look, 0 removes the
 * background and n picks backgroundResources[n - 1].
 */
public final class ThemeResources {
    public static final int[] backgroundResources = new int[0];

    public static int getButtonStyle(Context context) {
        int style = AppPrefs.getPrefs().getInt("buttonStyle", -1);
        return style <= backgroundResources.length ? style : -1;
    }
}
