package ccc71.widgetconfig;

import app.resourceids.ResourceIds2;

/**
 * Strings of the widget look settings, numbered as in ResourceIds2.
 */
public final class StringIds {
    public static final int PREFSKEY_SINGLE_WIDGET_ICON_BOTTOM = ResourceIds2.PREFSKEY_SINGLE_WIDGET_ICON_BOTTOM;
    public static final int PREFSKEY_SINGLE_WIDGET_ICON_TOP = ResourceIds2.PREFSKEY_SINGLE_WIDGET_ICON_TOP;
    public static final int PREFSKEY_UPDATE_THEME = ResourceIds2.PREFSKEY_UPDATE_THEME;
    public static final int PREFSKEY_WIDGET_AUTO_COLOR = ResourceIds2.PREFSKEY_WIDGET_AUTO_COLOR;
    public static final int PREFSKEY_WIDGET_BG = ResourceIds2.PREFSKEY_WIDGET_BG;
    public static final int PREFSKEY_WIDGET_BG_COLOR = ResourceIds2.PREFSKEY_WIDGET_BG_COLOR;
    public static final int PREFSKEY_WIDGET_COLORS = ResourceIds2.PREFSKEY_WIDGET_COLORS;
    public static final int PREFSKEY_WIDGET_FONT_SIZE = ResourceIds2.PREFSKEY_WIDGET_FONT_SIZE;
    public static final int PREFSKEY_WIDGET_GFX_LEGEND = ResourceIds2.PREFSKEY_WIDGET_GFX_LEGEND;
    public static final int PREFSKEY_WIDGET_GFX_TYPE = ResourceIds2.PREFSKEY_WIDGET_GFX_TYPE;
    public static final int PREFSKEY_WIDGET_GRAPH2_COLOR = ResourceIds2.PREFSKEY_WIDGET_GRAPH2_COLOR;
    public static final int PREFSKEY_WIDGET_GRAPH_COLOR = ResourceIds2.PREFSKEY_WIDGET_GRAPH_COLOR;
    public static final int PREFSKEY_WIDGET_ICON = ResourceIds2.PREFSKEY_WIDGET_ICON;
    public static final int PREFSKEY_WIDGET_ICON_TOP = ResourceIds2.PREFSKEY_WIDGET_ICON_TOP;
    public static final int PREFSKEY_WIDGET_LABEL = ResourceIds2.PREFSKEY_WIDGET_LABEL;
    public static final int PREFSKEY_WIDGET_LABEL_BG = ResourceIds2.PREFSKEY_WIDGET_LABEL_BG;
    public static final int PREFSKEY_WIDGET_LABEL_TEXT = ResourceIds2.PREFSKEY_WIDGET_LABEL_TEXT;
    public static final int PREFSKEY_WIDGET_QUALITY = ResourceIds2.PREFSKEY_WIDGET_QUALITY;
    public static final int PREFSKEY_WIDGET_SCALE = ResourceIds2.PREFSKEY_WIDGET_SCALE;
    public static final int PREFSKEY_WIDGET_TEXT_COLOR = ResourceIds2.PREFSKEY_WIDGET_TEXT_COLOR;
    public static final int prefs_widget_label_off = ResourceIds2.prefs_widget_label_off;
    public static final int prefs_widget_label_on = ResourceIds2.prefs_widget_label_on;
    public static final int text_select_value = ResourceIds2.text_select_value;
    public static final int theme_updated = ResourceIds2.theme_updated;
}
