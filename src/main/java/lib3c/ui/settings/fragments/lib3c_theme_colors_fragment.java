/*
 * Manages three theme color preferences: user, system and kernel. onCreate tints each preference's
 * summary with the stored color. It also builds a ColorSelectionListener for each one that saves a
 * picked color, re-tints the summary and reapplies the theme; each listener is passed to a
 * different click-listener class. The static show...ColorDialog methods open a ColorPicker preset
 * to the stored color, with a reset button whose default depends on whether the light theme is
 * active.
 */
package lib3c.ui.settings.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import app.settings.SettingsActivity;
import ccc71.dialog.ColorPicker;
import ccc71.prefs.AppPrefs;
import ccc71.res.LayoutIds;
import ccc71.ids.StringIds;
import ccc71.settings.ThemeColorsApplyClickListener;
import ccc71.settings.ThemeColorsClickListener;
import ccc71.settings.ThemeColorsCopyClickListener;

public class lib3c_theme_colors_fragment extends PreferenceFragment {
    /**
     * Shows the picker first, then adds the reset button. The reset default is one of two fixed
     * colors, chosen by AppPrefs.isLightTheme(). The preference argument is unused, and the method
     * always returns true.
     */
    public static boolean showUserColorDialog(SettingsActivity activity, ColorPicker.ColorSelectionListener listener, Preference preference) {

        ColorPicker mColorPicker = new ColorPicker(activity, listener, AppPrefs.getUserColor());
        mColorPicker.show();
        int defColor;
        if (AppPrefs.isLightTheme()) {
            defColor = 0xFF0048FF;
        } else {
            defColor = 0xFF539DFF;
        }

        mColorPicker.setMiddleButton(StringIds.button_reset, defColor);
        return true;
    }

    /**
     * Follows the pattern of showUserColorDialog, starting from the stored system color, with its
     * own light and dark defaults.
     */
    public static boolean showSystemColorDialog(SettingsActivity activity, ColorPicker.ColorSelectionListener listener, Preference preference) {

        ColorPicker mColorPicker = new ColorPicker(activity, listener, AppPrefs.getSystemColor());
        mColorPicker.show();
        int defColor;
        if (AppPrefs.isLightTheme())
            defColor = 0xFFFF6262;
        else
            defColor = 0xFFFF3955;

        mColorPicker.setMiddleButton(StringIds.button_reset, defColor);

        return true;
    }

    /**
     * Follows the same pattern for the kernel color, with its own light and dark defaults.
     */
    public static boolean showKernelColorDialog(SettingsActivity activity, ColorPicker.ColorSelectionListener listener, Preference preference) {

        ColorPicker mColorPicker = new ColorPicker(activity, listener, AppPrefs.getKernelColor());
        mColorPicker.show();
        int defColor;
        if (AppPrefs.isLightTheme())
            defColor = 0xFF2DAD00;
        else
            defColor = 0xFF00FF00;

        mColorPicker.setMiddleButton(StringIds.button_reset, defColor);

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(LayoutIds.at_hcs_general_colors);

        final SettingsActivity activity = (SettingsActivity) getActivity();
        // Nothing is set up when the fragment is not attached to an activity.
        if (activity != null) {
            PreferenceScreen pref = getPreferenceScreen();
            // Change summary to match current colors
            Preference abount_color = pref.findPreference(getString(StringIds.PREFSKEY_USER_COLOR));
            Spannable spannableDesc = new SpannableString(getString(StringIds.prefs_summary_user_color));
            // The span runs from 0 to the summary's length, so the whole summary text takes the
            // stored color.
            spannableDesc.setSpan(new ForegroundColorSpan(AppPrefs.getUserColor()), 0, spannableDesc.length(), 0);
            abount_color.setSummary(spannableDesc);
            // On each selection, saves the new color, then rebuilds the summary span with that
            // color. resetTheme runs last, after the preference has already been updated.
            ColorPicker.ColorSelectionListener about_listener = color -> {
                AppPrefs.setUserColor(activity, color);
                Spannable mSpannableDesc = new SpannableString(getString(StringIds.prefs_summary_user_color));
                mSpannableDesc.setSpan(new ForegroundColorSpan(color), 0, mSpannableDesc.length(), 0);
                abount_color.setSummary(mSpannableDesc);
                // re-apply the theme
                activity.resetTheme();
            };
            // Each of the three preferences uses a different click-listener class, and each wraps
            // its own selection listener.
            abount_color.setOnPreferenceClickListener(new ThemeColorsApplyClickListener(activity, about_listener));
            Preference system_color = pref.findPreference(getString(StringIds.PREFSKEY_SYSTEM_COLOR));
            spannableDesc = new SpannableString(getString(StringIds.prefs_summary_system_color));
            spannableDesc.setSpan(new ForegroundColorSpan(AppPrefs.getSystemColor()), 0, spannableDesc.length(), 0);
            system_color.setSummary(spannableDesc);
            // Same steps as the user listener, but for the system color key and summary.
            ColorPicker.ColorSelectionListener system_listener = color -> {
                AppPrefs.setSystemColor(activity, color);
                Spannable mSpannableDesc = new SpannableString(getString(StringIds.prefs_summary_system_color));
                mSpannableDesc.setSpan(new ForegroundColorSpan(color), 0, mSpannableDesc.length(), 0);
                system_color.setSummary(mSpannableDesc);
                // re-apply the theme
                activity.resetTheme();
            };
            system_color.setOnPreferenceClickListener(new ThemeColorsClickListener(activity, system_listener));
            Preference kernel_color = pref.findPreference(getString(StringIds.PREFSKEY_KERNEL_COLOR));
            spannableDesc = new SpannableString(getString(StringIds.prefs_summary_kernel_color));
            spannableDesc.setSpan(new ForegroundColorSpan(AppPrefs.getKernelColor()), 0, spannableDesc.length(), 0);
            kernel_color.setSummary(spannableDesc);
            // Same steps again, this time for the kernel color.
            ColorPicker.ColorSelectionListener kernel_listener = color -> {
                AppPrefs.setKernelColor(activity, color);
                Spannable mSpannableDesc = new SpannableString(getString(StringIds.prefs_summary_kernel_color));
                mSpannableDesc.setSpan(new ForegroundColorSpan(color), 0, mSpannableDesc.length(), 0);
                kernel_color.setSummary(mSpannableDesc);
                // re-apply the theme
                activity.resetTheme();
            };
            kernel_color.setOnPreferenceClickListener(new ThemeColorsCopyClickListener(activity, kernel_listener));
        }
    }
}
