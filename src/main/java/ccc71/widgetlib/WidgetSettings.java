package ccc71.widgetlib;

import android.content.Context;
import android.graphics.Color;

import app.support.WidgetPrefs;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

/**
 * Settings of the single (gauge) widget, per widget id. A colour of 0 draws the gauge with the
 * built-in gradients.
 */
public final class WidgetSettings {
    public static int getTextColor(Context context, int id) {
        return WidgetPrefs.getTextColor(context, id);
    }

    public static int getGraphColor(Context context, int id) {
        return WidgetPrefs.getGraphColor(context, id);
    }

    public static int getLineColor(Context context, int id) {
        return getColor(context, R.string.PREFSKEY_WIDGET_LINE_COLOR, id);
    }

    public static int getFillColor(Context context, int id) {
        return getColor(context, R.string.PREFSKEY_WIDGET_FILL_COLOR, id);
    }

    public static int getGaugeColor(Context context, int id) {
        return getColor(context, R.string.PREFSKEY_WIDGET_GAUGE_COLOR, id);
    }

    public static int getGaugeBackgroundColor(Context context, int id) {
        return getColor(context, R.string.PREFSKEY_WIDGET_GAUGE_BG_COLOR, id);
    }

    public static int getBackgroundColor(Context context, int id) {
        return WidgetPrefs.getBgColor(context, id);
    }

    public static int getGaugeSource(Context context, int id) {
        return WidgetPrefs.getGauge(context, id);
    }

    public static int getTextSource(Context context, int id) {
        return WidgetPrefs.getGaugeCenter(context, id);
    }

    public static int getTopIcon(Context context, int id) {
        return WidgetPrefs.getSingleWidgetIconTop(context, id);
    }

    public static int getBottomIcon(Context context, int id) {
        return WidgetPrefs.getSingleWidgetIconBottom(context, id);
    }

    private static int getColor(Context context, int key, int id) {
        try {
            return Color.parseColor(AppPrefs.getPrefs().getStringRefresh(context.getString(key) + id, "#00000000", false));
        } catch (Exception e) {
            return 0;
        }
    }
}
