package app.resourceids;

/**
 * String resource ids read by WidgetPrefs; the numbers are those of ResourceIds2.
 */
public final class Strings {
    public static final int PREFSKEY_SINGLE_WIDGET_ICON_BOTTOM = ResourceIds2.PREFSKEY_SINGLE_WIDGET_ICON_BOTTOM;
    public static final int PREFSKEY_SINGLE_WIDGET_ICON_TOP = ResourceIds2.PREFSKEY_SINGLE_WIDGET_ICON_TOP;
    public static final int PREFSKEY_TOGGLE_ICON_THEME = ResourceIds2.PREFSKEY_TOGGLE_ICON_THEME;
    public static final int PREFSKEY_TOGGLE_TYPE = ResourceIds2.PREFSKEY_TOGGLE_TYPE;
    public static final int PREFSKEY_TOGGLE_TYPES = ResourceIds2.PREFSKEY_TOGGLE_TYPES;
    public static final int PREFSKEY_WIDGET_BG = ResourceIds2.PREFSKEY_WIDGET_BG;
    public static final int PREFSKEY_WIDGET_BG_COLOR = ResourceIds2.PREFSKEY_WIDGET_BG_COLOR;
    public static final int PREFSKEY_WIDGET_BOTTOM = ResourceIds2.PREFSKEY_WIDGET_BOTTOM;
    public static final int PREFSKEY_WIDGET_BOTTOM_RIGHT = ResourceIds2.PREFSKEY_WIDGET_BOTTOM_RIGHT;
    public static final int PREFSKEY_WIDGET_CENTER = ResourceIds2.PREFSKEY_WIDGET_CENTER;
    public static final int PREFSKEY_WIDGET_CHARGE_COLOR = ResourceIds2.PREFSKEY_WIDGET_CHARGE_COLOR;
    public static final int PREFSKEY_WIDGET_DISCHARGE_COLOR = ResourceIds2.PREFSKEY_WIDGET_DISCHARGE_COLOR;
    public static final int PREFSKEY_WIDGET_EST_AVG_COLOR = ResourceIds2.PREFSKEY_WIDGET_EST_AVG_COLOR;
    public static final int PREFSKEY_WIDGET_EST_CUR_COLOR = ResourceIds2.PREFSKEY_WIDGET_EST_CUR_COLOR;
    public static final int PREFSKEY_WIDGET_EST_RT_COLOR = ResourceIds2.PREFSKEY_WIDGET_EST_RT_COLOR;
    public static final int PREFSKEY_WIDGET_FONT_SIZE = ResourceIds2.PREFSKEY_WIDGET_FONT_SIZE;
    public static final int PREFSKEY_WIDGET_GAUGE = ResourceIds2.PREFSKEY_WIDGET_GAUGE;
    public static final int PREFSKEY_WIDGET_GAUGE_CENTER = ResourceIds2.PREFSKEY_WIDGET_GAUGE_CENTER;
    public static final int PREFSKEY_WIDGET_GFX_LEGEND = ResourceIds2.PREFSKEY_WIDGET_GFX_LEGEND;
    public static final int PREFSKEY_WIDGET_GFX_REFRESH_RATE = ResourceIds2.PREFSKEY_WIDGET_GFX_REFRESH_RATE;
    public static final int PREFSKEY_WIDGET_GFX_REFRESH_STANDBY = ResourceIds2.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY;
    public static final int PREFSKEY_WIDGET_GFX_TYPE = ResourceIds2.PREFSKEY_WIDGET_GFX_TYPE;
    public static final int PREFSKEY_WIDGET_GRAPH2_COLOR = ResourceIds2.PREFSKEY_WIDGET_GRAPH2_COLOR;
    public static final int PREFSKEY_WIDGET_GRAPH_COLOR = ResourceIds2.PREFSKEY_WIDGET_GRAPH_COLOR;
    public static final int PREFSKEY_WIDGET_ICON = ResourceIds2.PREFSKEY_WIDGET_ICON;
    public static final int PREFSKEY_WIDGET_ICON_TOP = ResourceIds2.PREFSKEY_WIDGET_ICON_TOP;
    public static final int PREFSKEY_WIDGET_LABEL = ResourceIds2.PREFSKEY_WIDGET_LABEL;
    public static final int PREFSKEY_WIDGET_LABEL_BG = ResourceIds2.PREFSKEY_WIDGET_LABEL_BG;
    public static final int PREFSKEY_WIDGET_LABEL_SHORTCUT = ResourceIds2.PREFSKEY_WIDGET_LABEL_SHORTCUT;
    public static final int PREFSKEY_WIDGET_LABEL_TEXT = ResourceIds2.PREFSKEY_WIDGET_LABEL_TEXT;
    public static final int PREFSKEY_WIDGET_LEFT = ResourceIds2.PREFSKEY_WIDGET_LEFT;
    public static final int PREFSKEY_WIDGET_PERCENT = ResourceIds2.PREFSKEY_WIDGET_PERCENT;
    public static final int PREFSKEY_WIDGET_REFRESH_RATE = ResourceIds2.PREFSKEY_WIDGET_REFRESH_RATE;
    public static final int PREFSKEY_WIDGET_RIGHT = ResourceIds2.PREFSKEY_WIDGET_RIGHT;
    public static final int PREFSKEY_WIDGET_SCALE = ResourceIds2.PREFSKEY_WIDGET_SCALE;
    public static final int PREFSKEY_WIDGET_SHORTCUT = ResourceIds2.PREFSKEY_WIDGET_SHORTCUT;
    public static final int PREFSKEY_WIDGET_TEXT_COLOR = ResourceIds2.PREFSKEY_WIDGET_TEXT_COLOR;
    public static final int PREFSKEY_WIDGET_TOP = ResourceIds2.PREFSKEY_WIDGET_TOP;
    public static final int PREFSKEY_WIDGET_TOP_RIGHT = ResourceIds2.PREFSKEY_WIDGET_TOP_RIGHT;
    public static final int prefs_widget_bottom_default = ResourceIds2.prefs_widget_bottom_default;
    public static final int prefs_widget_bottom_left_default = ResourceIds2.prefs_widget_bottom_left_default;
    public static final int prefs_widget_bottom_right_default = ResourceIds2.prefs_widget_bottom_right_default;
    public static final int prefs_widget_center_default = ResourceIds2.prefs_widget_center_default;
    public static final int prefs_widget_click_default = ResourceIds2.prefs_widget_click_default;
    public static final int prefs_widget_icon_bottom_default = ResourceIds2.prefs_widget_icon_bottom_default;
    public static final int prefs_widget_icon_default = ResourceIds2.prefs_widget_icon_default;
    public static final int prefs_widget_icon_top_default = ResourceIds2.prefs_widget_icon_top_default;
    public static final int prefs_widget_label_click_default = ResourceIds2.prefs_widget_label_click_default;
    public static final int prefs_widget_left_default = ResourceIds2.prefs_widget_left_default;
    public static final int prefs_widget_right_default = ResourceIds2.prefs_widget_right_default;
    public static final int prefs_widget_single_center_default = ResourceIds2.prefs_widget_single_center_default;
    public static final int prefs_widget_single_icon_default = ResourceIds2.prefs_widget_single_icon_default;
    public static final int prefs_widget_top_default = ResourceIds2.prefs_widget_top_default;
    public static final int prefs_widget_top_left_default = ResourceIds2.prefs_widget_top_left_default;
    public static final int prefs_widget_top_right_default = ResourceIds2.prefs_widget_top_right_default;
    public static final int text_widget_label = ResourceIds2.text_widget_label;
}
