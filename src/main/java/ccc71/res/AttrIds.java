package ccc71.res;

import ccc71.tm.R;

/**
 * Theme attributes.
 */
public final class AttrIds {
    public static final int toolbarShadow = R.attr.toolbarShadow;
    public static final int prefs_enable = R.attr.prefs_enable;
    public static final int menu_help = R.attr.menu_help;
    public static final int prefs_about = R.attr.prefs_about;
    public static final int prefs_kill = R.attr.prefs_kill;
    public static final int prefs_apps = R.attr.prefs_apps;
    public static final int menu_filter = R.attr.menu_filter;
    public static final int state_indeterminate = R.attr.state_indeterminate;
    public static final int colorControlNormal = R.attr.colorControlNormal;
    public static final int colorControlActivated = R.attr.colorControlActivated;
    public static final int colorControlIndeterminate = R.attr.colorControlIndeterminate;
}
