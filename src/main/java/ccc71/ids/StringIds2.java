/*
 * Holds int identifiers for XML resources in the 0x7f13 range, most initialised inline. The three
 * monitoring and autokill entries are assigned in the static block, which makes them run-time
 * values rather than compile-time constants.
 */
package ccc71.ids;

// XML resource identifiers
public final class StringIds2 {
    public static final int accessibilityservice = 0x7f130000;
    public static final int at_hcs_general = 0x7f130001;
    public static final int at_hcs_general_colors = 0x7f130002;
    /**
     * Blank final: its value comes from the static block, so code in other classes reads it at run
     * time instead of inlining it.
     */
    public static final int at_hcs_monitoring;
    public static final int at_hcs_monitoring_usage;
    public static final int at_hcs_notification = 0x7f130006;
    public static final int at_hcs_support = 0x7f130007;
    public static final int at_hcs_theme = 0x7f130008;
    public static final int at_hcs_tweaks_autokill;
    public static final int lib3c_searchable = 0x7f13001d;
    public static final int provider_paths = 0x7f13001e;
    public static final int standalone_badge = 0x7f13001f;
    public static final int standalone_badge_gravity_bottom_end = 0x7f130020;
    public static final int standalone_badge_gravity_bottom_start = 0x7f130021;
    public static final int standalone_badge_gravity_top_start = 0x7f130022;
    public static final int standalone_badge_offset = 0x7f130023;

    static {
        at_hcs_monitoring = 0x7f130004;
        at_hcs_monitoring_usage = 0x7f130005;
        at_hcs_tweaks_autokill = 0x7f130009;
    }
}
