/*
 * Holds int identifiers for menu resources in the 0x7f0d range, numbered consecutively from
 * 0x7f0d0000 to 0x7f0d0010. The first twelve are constant expressions. The last five are assigned
 * in the static block.
 */
package ccc71.ids;

// Menu identifiers
public final class MenuIds {
    public static final int at_icon_pack_menu = 0x7f0d0000;
    public static final int at_menu = 0x7f0d0001;
    public static final int at_menu_filter = 0x7f0d0002;
    public static final int at_menu_light = 0x7f0d0003;
    public static final int at_menu_nav_bar_item = 0x7f0d0004;
    public static final int at_menu_on_boot = 0x7f0d0005;
    public static final int at_menu_reboot = 0x7f0d0006;
    public static final int at_menu_reset = 0x7f0d0007;
    public static final int at_menu_tabs = 0x7f0d0008;
    public static final int at_menu_translate = 0x7f0d0009;
    public static final int at_new_item = 0x7f0d000a;
    public static final int at_process_menu = 0x7f0d000b;
    /**
     * These blank finals get their values only in the static initializer, so unlike the inline
     * ones they are not inlined into callers and are not usable as case labels.
     */
    public static final int at_tm_menu;
    public static final int at_tm_menu_light;
    public static final int at_tm_proc;
    public static final int pmw_menu_sort;
    public static final int pmw_menu_sort_no_root;

    static {
        at_tm_menu = 0x7f0d000c;
        at_tm_menu_light = 0x7f0d000d;
        at_tm_proc = 0x7f0d000e;
        pmw_menu_sort = 0x7f0d000f;
        pmw_menu_sort_no_root = 0x7f0d0010;
    }
}
