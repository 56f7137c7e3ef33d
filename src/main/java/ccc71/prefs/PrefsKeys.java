package ccc71.prefs;

/**
 * Resource ids of preference keys and strings
 */
public final class PrefsKeys {
    /**
     * Key for the light theme preference
     */
    public static final int PREFSKEY_LIGHT_THEME = 2131755029;

    /**
     * Key for the log debug color preference
     */
    public static final int PREFSKEY_LOG_DEBUG_COLOR = 2131755031;

    /**
     * Key for the log info color preference
     */
    public static final int PREFSKEY_LOG_INFO_COLOR = 2131755033;

    /**
     * Key for the log warn color preference
     */
    public static final int PREFSKEY_LOG_WARN_COLOR = 2131755034;

    /**
     * Key for the log error color preference
     */
    public static final int PREFSKEY_LOG_ERROR_COLOR = 2131755032;

    /**
     * Key for the user app color preference
     */
    public static final int PREFSKEY_USER_COLOR = 2131755060;

    /**
     * Key for the system app color preference
     */
    public static final int PREFSKEY_SYSTEM_COLOR = 2131755049;

    /**
     * Key for the app data preference
     */
    public static final int PREFSKEY_APP_DATA = 2131755009;

    /**
     * Key for the usage color preference
     */
    public static final int PREFSKEY_USAGE_COLOR = 2131755059;

    /**
     * Key for the kernel color preference
     */
    public static final int PREFSKEY_KERNEL_COLOR = 2131755025;

    /**
     * Key for the tab font size preference
     */
    public static final int PREFSKEY_TAB_FONT_SIZE = 2131755050;

    /**
     * Key for the tab style preference
     */
    public static final int PREFSKEY_TAB_STYLE = 2131755051;

    /**
     * Key for the app colors preference
     */
    public static final int PREFSKEY_APP_COLORS = 2131755008;

    /**
     * Key for the icon theme preference
     */
    public static final int PREFSKEY_ICON_THEME = 2131755024;

    /**
     * Key for the language preference
     */
    public static final int PREFSKEY_LANGUAGE = 2131755027;

    /**
     * Key for the language help preference
     */
    public static final int PREFSKEY_LANGUAGE_HELP = 2131755028;

    /**
     * Key for the backup location preference
     */
    public static final int PREFSKEY_BACKUP_LOCATION = 2131755016;

    /**
     * Key for the secondary backup location preference
     */
    public static final int PREFSKEY_SECONDARY_BACKUP_LOCATION = 2131755041;

    /**
     * Key for the battery monitoring preference
     */
    public static final int PREFSKEY_BATT_MONITORING = 2131755017;

    /**
     * Default battery monitoring value
     */
    public static final int prefs_default_battery_monitoring = 2131755412;

    /**
     * Key for the temperature units preference
     */
    public static final int PREFSKEY_TEMPERATURE = 2131755052;

    /**
     * Key for the estimates duration preference
     */
    public static final int PREFSKEY_ESTIMATES_DURATION = 2131755022;

    /**
     * Key for the shortcut in notification preferences
     */
    public static final int PREFSKEY_NOTIFICATION_SHORTCUT = 2131755036;

    /**
     * Key for the font size preference
     */
    public static final int PREFSKEY_FONT_SIZE = 2131755023;

    /**
     * Default font size value
     */
    public static final int prefs_font_size_default = 2131755414;

    /**
     * Key for the notification hidden preference
     */
    public static final int PREFSKEY_NOTIF_HIDDEN = 2131755037;

    /**
     * Notification info overflow text
     */
    public static final int status_bar_notification_info_overflow = 2131755668;

    /**
     * Analyzing content text
     */
    public static final int text_analyzing_content = 2131755719;

    /**
     * Analyzing preparation text
     */
    public static final int text_analyzing_prepare = 2131755720;

    /**
     * Days text
     */
    public static final int text_jours = 2131755826;

}
