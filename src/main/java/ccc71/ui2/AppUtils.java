package ccc71.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import app.support.ItemInfo;
import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

/**
 * Theme, language and link helpers shared by the activities and dialogs.
 */
public class AppUtils {

    /**
     * The activity last created or resumed, held weakly.
     */
    public static WeakReference<Activity> host = new WeakReference<>(null);

    public static void registerHost(Activity activity) {
        host = new WeakReference<>(activity);
    }

    public static void onResumeActivity(Activity activity) {
        host = new WeakReference<>(activity);
    }

    /**
     * Dialog theme matching the light theme preference.
     */
    public static int getDialogTheme() {
        return AppPrefs.isLightTheme() ? R.style.lib3c_dialog_light : R.style.lib3c_dialog_dark;
    }

    /**
     * Floating (popup) activity theme matching the light theme preference.
     */
    public static int getPopupTheme() {
        return AppPrefs.isLightTheme() ? R.style.lib3c_popup_light : R.style.lib3c_popup_dark;
    }

    /**
     * Activity theme matching the light theme preference.
     */
    public static int getActivityTheme() {
        return AppPrefs.isLightTheme() ? R.style.lib3c_theme_light : R.style.lib3c_theme_dark;
    }

    /**
     * 0 for the app's own light and dark themes, the only ones this app has.
     */
    public static int getThemeMode(Context context) {
        return 0;
    }

    /**
     * Applies the language chosen in the preferences; the context is returned as is when it
     * already uses that language.
     */
    public static Context wrapContext(Context base) {
        String language = AppPrefs.getLanguage(base);
        Configuration config = base.getResources().getConfiguration();
        if (language.length() == 0 || language.equals(config.locale.getLanguage())) {
            return base;
        }
        Configuration wrapped = new Configuration(config);
        wrapped.setLocale(new Locale(language));
        return base.createConfigurationContext(wrapped);
    }

    /**
     * Sets the dialog message to the font size chosen in the preferences.
     */
    public static void applyDialogStyle(Context context, AlertDialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getFontSize());
        }
    }

    /**
     * The icon's variant for the current theme (name + "_light" or "_dark") when the app has one,
     * else the icon itself.
     */
    public static int getIconResource(Context context, int icon) {
        if (icon == 0) {
            return 0;
        }
        try {
            String name = context.getResources().getResourceEntryName(icon) + (AppPrefs.isLightTheme() ? "_light" : "_dark");
            int themed = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (themed != 0) {
                return themed;
            }
        } catch (Exception e) {
            Log.w("3c.ui", "No themed icon for " + icon);
        }
        return icon;
    }

    /**
     * The icon to show in a notification: its theme variant when themed, else the icon itself.
     */
    public static int resolveIcon(Context context, int icon, boolean themed) {
        return themed ? getIconResource(context, icon) : icon;
    }

    public static void openLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("3c.ui", "Cannot open link " + url, e);
        }
    }
    /**
     * Focuses the field and opens the soft keyboard on it.
     */
    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The app's shortcuts, loaded from the provider on first use.
     */
    public static ItemInfo[] shortcuts = new ItemInfo[0];
    public static ShortcutProvider shortcutProvider;

    public static ShortcutProvider getShortcutProvider() {
        return shortcutProvider;
    }

    /**
     * Takes the shortcut provider from the application when it supplies one.
     */
    public static void initShortcuts(Context context) {
        if (shortcutProvider == null && context.getApplicationContext() instanceof ShortcutProvider) {
            shortcutProvider = (ShortcutProvider) context.getApplicationContext();
        }
    }

    /**
     * Null when no shortcut has this id.
     */
    public static ItemInfo getShortcut(int id) {
        if (shortcuts.length == 0) {
            shortcuts = getShortcutProvider().getAllShortcuts();
        }
        for (ItemInfo shortcut : shortcuts) {
            if (shortcut.id == id) {
                return shortcut;
            }
        }
        return null;
    }

    /**
     * Opens the shortcut's class of this app, or its "package/class" component of another app;
     * a screen with no action of its own is opened with the launcher's MAIN action.
     */
    public static Intent getShortcutIntent(Context context, ItemInfo shortcut) {
        Intent intent = new Intent(shortcut.action != null ? shortcut.action : Intent.ACTION_MAIN);
        if (shortcut.targetClass != null) {
            intent.setClass(context, shortcut.targetClass);
        } else if (shortcut.className != null) {
            intent.setComponent(ComponentName.unflattenFromString(shortcut.className));
        }
        return intent;
    }

    /**
     * A widget stores the id of the shortcut its tap runs.
     */
    public static int getWidgetAction(int widgetMode) {
        return widgetMode;
    }

    /**
     * Intent of the shortcut with this id.
     */
    public static Intent getActionIntent(Context context, int actionId) {
        return getShortcutIntent(context, getShortcut(actionId));
    }

    /**
     * Widget id the current activity works on, from its launch intent; -1 for none.
     */
    public static int currentWidgetId = -1;
    public static boolean adsEnabled = true;
    public static ActivityProvider config;

    public static ActivityProvider getConfig() {
        return config;
    }

    /**
     * Drops the settings cached here: the current widget id.
     */
    public static void resetSettings() {
        currentWidgetId = -1;
    }

    /**
     * Sets the activity's resources to the given language; an empty language keeps the system's.
     */
    public static void applyLanguage(Activity activity, String language) {
        if (language == null || language.length() == 0) {
            return;
        }
        Configuration config = activity.getResources().getConfiguration();
        config.setLocale(new Locale(language));
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    /**
     * Sets every text in the layout to the font size chosen in the preferences.
     */
    public static void applyLayout(Activity activity, ViewGroup layout) {
        if (layout == null) {
            return;
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyLayout(activity, (ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getFontSize());
            }
        }
    }

    /**
     * Lets the dialog's window take the screen width; its height follows the content.
     */
    public static void applyDialogWindow(Activity activity, android.app.Dialog dialog) {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Sets the view's texts, or the one text it is, to the font size chosen in the preferences.
     */
    public static void applyStyle(Context context, View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyStyle(context, group.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getFontSize());
        }
    }

    /**
     * Each row holds a toolbar button's view id and its icon; the icon's theme variant is set.
     */
    public static void applyToolbar(Activity activity, int[][] toolbarIds) {
        if (toolbarIds == null) {
            return;
        }
        for (int[] ids : toolbarIds) {
            View view = activity.findViewById(ids[0]);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(getIconResource(activity, ids[1]));
            }
        }
    }

    /**
     * The resource a theme attribute points to in the context's theme, 0 when none.
     */
    public static int getAttrResource(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        return value.resourceId;
    }

    /**
     * Opens the activity's context menu for a tab.
     */
    public static void showTabMenu(Activity activity, View tab) {
        activity.registerForContextMenu(tab);
        activity.openContextMenu(tab);
        activity.unregisterForContextMenu(tab);
    }

    /**
     * The app's settings helper: its settings headers, widgets and support files.
     */
    public static ThemeHost helper;

    public static ThemeHost getHelper() {
        return helper;
    }

    /**
     * Adds a settings header opening the given fragment.
     */
    public static void addHeader(List<PreferenceActivity.Header> target, int title, int summary, int icon, String fragment, Bundle arguments) {
        PreferenceActivity.Header header = new PreferenceActivity.Header();
        header.titleRes = title;
        header.summaryRes = summary;
        header.iconRes = icon;
        header.fragment = fragment;
        header.fragmentArguments = arguments;
        target.add(header);
    }

    /**
     * Sends the activity's content through applyLayout.
     */
    public static void applyTheme(Activity activity) {
        applyLayout(activity, (ViewGroup) activity.findViewById(android.R.id.content));
    }

    /**
     * True when the app is not exempt from battery optimizations (doze), from Android 6 on.
     */
    public static boolean shouldRequestBatteryExemption(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager == null || !powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Takes the result of the shortcut picker: the cached shortcuts are dropped, so they are
     * read again with the one picked.
     */
    public static void processIntent(Intent intent) {
        shortcuts = new ItemInfo[0];
    }

    /**
     * Colours of a custom theme mode on a layout; this app has none (getThemeMode is 0), so the
     * layout keeps the colours of its light or dark theme.
     */
    public static void applyCustomTheme(Context context, ViewGroup layout, int[][] attrs) {
    }

    /**
     * Sets the icon of one themed button: row holds the view id, its dark-theme icon and its
     * light-theme icon, and type (1 or 2) picks one of the two.
     */
    public static void applyColors(Context context, View view, int[] row, int type) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(row[type]);
        }
    }

    /**
     * True when there is no activity to work in, or it is closing.
     */
    public static boolean isInvalidActivity(Activity activity) {
        return activity == null || activity.isFinishing();
    }
}
