/*
 * Holds int identifiers for array resources, all sharing the 0x7f03 high bits and rising in
 * declaration order, with gaps such as 0x7f03000f to 0x7f030014. Most are initialised inline. Two
 * are blank finals filled in by the static block with values that fall between
 * data_location_values and icon_theme_entries.
 */
package ccc71.ids;

// Resource array identifiers
public final class ArrayIds {
    public static final int data_location_entries = 0x7f030000;
    public static final int data_location_values = 0x7f030001;
    /**
     * A blank final assigned in a static block is not a compile-time constant, so other classes
     * read it at run time instead of inlining it, and it cannot serve as a switch case label.
     */
    public static final int event_descriptions;
    public static final int event_names;
    public static final int icon_theme_entries = 0x7f030004;
    public static final int icon_theme_values = 0x7f030005;
    public static final int material_calendar_day_abbreviations_array = 0x7f030006;
    public static final int material_calendar_months_array = 0x7f030007;
    public static final int network_type = 0x7f030008;
    public static final int notif_shortcut_theme_entries = 0x7f030009;
    public static final int profile_network_delay = 0x7f03000a;
    public static final int profile_network_delay_values = 0x7f03000b;
    public static final int settings_button_entries = 0x7f03000c;
    public static final int settings_button_values = 0x7f03000d;
    public static final int settings_font_size_entries = 0x7f03000e;
    public static final int settings_font_size_values = 0x7f03000f;
    public static final int settings_language_entries = 0x7f030014;
    public static final int settings_language_values = 0x7f030015;
    public static final int settings_notif_refresh_rate_values = 0x7f030016;
    public static final int settings_notif_refresh_rates = 0x7f030017;
    public static final int settings_tab_font_size_entries = 0x7f03001a;
    public static final int settings_tab_font_size_values = 0x7f03001b;
    public static final int settings_tab_styles_entries = 0x7f03001c;
    public static final int settings_tab_styles_values = 0x7f03001d;
    public static final int settings_temperature_entries = 0x7f03001e;
    public static final int settings_temperature_values = 0x7f03001f;
    public static final int settings_tm_spacing = 0x7f030020;
    public static final int shortcut_theme_entries = 0x7f03002a;
    public static final int switch_exclude = 0x7f03002b;
    public static final int switch_exclude_colors = 0x7f03002c;
    public static final int versions_array = 0x7f03002d;

    static {
        // The static block must assign each blank final exactly once, or the class does not
        // compile.
        event_descriptions = 0x7f030002;
        event_names = 0x7f030003;
    }
}
