/*
 * Static integer ids for menu resources; only at_new_item is set in the static block rather than
 * at its declaration.
 */
package app.resourceids;

/**
 * Ids of the menu resources.
 */
@SuppressWarnings("unused")
public final class MenuResourceIds
{
    public static final int at_menu = 0x7f0d0001;
    public static final int at_menu_nav_bar_item = 0x7f0d0004;
    public static final int at_menu_tabs = 0x7f0d0008;
    public static final int at_icon_pack_menu = 0x7f0d0000;
    public static final int at_process_menu = 0x7f0d000b;

    /**
     * Blank final filled in by the static block, so unlike its neighbours it is not a compile-time
     * constant and cannot serve as a switch case label.
     */
    public static final int at_new_item;
    public static final int at_menu_translate = 0x7f0d0009;
    public static final int at_menu_on_boot = 0x7f0d0005;
    public static final int at_menu_reset = 0x7f0d0007;
    public static final int at_menu_light = 0x7f0d0003;
    public static final int at_menu_reboot = 0x7f0d0006;
    public static final int at_menu_filter = 0x7f0d0002;

    static {
        at_new_item = 0x7f0d000a;
    }
}
