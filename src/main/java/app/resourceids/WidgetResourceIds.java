/*
 * Static integer ids for XML resources: widget info sizes, badge variants, provider paths, a
 * searchable definition and the at_hcs_* entries. Most ids are compile-time constants set inline.
 * Nine at_hcs_widget* ids are blank finals assigned once in the static block, so code reads them
 * at run time instead of inlining them.
 */
package app.resourceids;

/**
 * Ids of the XML resources.
 */
@SuppressWarnings("unused")
public final class WidgetResourceIds
{
    public static final int at_widget_data_info_1x1 = 0x7f130013;
    public static final int at_widget_data_info_2x1 = 0x7f130014;
    public static final int at_widget_single_data_info_1x1 = 0x7f13001b;

    /**
     * Graph widget info ids, one per size in the name; the values run consecutively from
     * 0x7f130015 to 0x7f13001a.
     */
    public static final int at_widget_graph_info_2x1 = 0x7f130015;
    public static final int at_widget_graph_info_3x1 = 0x7f130016;
    public static final int at_widget_graph_info_4x1 = 0x7f130017;
    public static final int at_widget_graph_info_4x2 = 0x7f130018;
    public static final int at_widget_graph_info_5x1 = 0x7f130019;
    public static final int at_widget_graph_info_5x2 = 0x7f13001a;

    public static final int provider_paths = 0x7f13001e;
    public static final int standalone_badge = 0x7f13001f;
    public static final int standalone_badge_offset = 0x7f130023;
    public static final int standalone_badge_gravity_bottom_end = 0x7f130020;
    public static final int standalone_badge_gravity_bottom_start = 0x7f130021;
    public static final int standalone_badge_gravity_top_start = 0x7f130022;
    public static final int widgets_header = 0x7f130024;
    public static final int lib3c_searchable = 0x7f13001d;

    /**
     * Each of these blank finals must be assigned exactly once in the static block below, or the
     * class fails to compile.
     */
    public static final int at_hcs_widgets;
    public static final int at_hcs_widgets_enable;
    public static final int at_hcs_widget_1x1;
    public static final int at_hcs_widget_2x1;
    public static final int at_hcs_widget_appearance;
    public static final int at_hcs_widget_appearance_colors;
    public static final int at_hcs_widget_graph;
    public static final int at_hcs_widget_single;
    public static final int at_hcs_widget_single_appearance;
    public static final int at_hcs_general = 0x7f130001;
    public static final int at_hcs_general_colors = 0x7f130002;
    public static final int at_hcs_notification = 0x7f130006;

    public static final int at_hcs_support = 0x7f130007;
    public static final int at_hcs_theme = 0x7f130008;

    static {
        // Runs once at class initialisation; these values run consecutively from 0x7f13000a to
        // 0x7f130012.
        at_hcs_widget_1x1 = 0x7f13000a;
        at_hcs_widget_2x1 = 0x7f13000b;
        at_hcs_widget_appearance = 0x7f13000c;
        at_hcs_widget_appearance_colors = 0x7f13000d;
        at_hcs_widget_graph = 0x7f13000e;
        at_hcs_widget_single = 0x7f13000f;
        at_hcs_widget_single_appearance = 0x7f130010;
        at_hcs_widgets = 0x7f130011;
        at_hcs_widgets_enable = 0x7f130012;
    }
}
