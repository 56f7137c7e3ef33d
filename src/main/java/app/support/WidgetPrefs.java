package app.support;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import app.core.Prefs;
import app.core.PrefsEditor;
import app.resourceids.WidgetPrefs.WidgetType;
import app.util.CommonUtils;

import ccc71.prefs.AppPrefs;
import ccc71.widgets.WidgetInfo;
import ccc71.widgets.WidgetProviderFactory;

import ccc71.tm.R;

import lib3c.lib3c_root;

/**
 *
 * Per-widget preference accessors
 *
 */
public final class WidgetPrefs {

    /**
     * Get the shortcut for the widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the shortcut
     *
     * @return the shortcut
     */
    public static int getShortcut(Context ctxt, int widget_id) {
        // This key is prefix + "_" + id, e.g. prefix + "_42". Most keys further down append the id
        // with no separator. The default is a string resource parsed with parseInt, which throws
        // if it is not numeric.
        return AppPrefs.getPrefs().getInt(ctxt.getString(R.string.PREFSKEY_WIDGET_SHORTCUT) + "_" + widget_id, Integer.parseInt(ctxt.getString(R.string.prefs_widget_click_default)));
    }

    /**
     * Set the shortcut for the widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the shortcut
     * @param value - shortcut id
     */
    public static void setShortcut(Context ctxt, int widget_id, int value) {
        // Each setter opens its own editor and applies it once, so every call commits on its own.
        PrefsEditor editor = Prefs.getEditor();
        // Written with putInt, matching the getInt read in getShortcut.
        editor.putInt(ctxt.getString(R.string.PREFSKEY_WIDGET_SHORTCUT) + "_" + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the shortcut for the widget label
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the shortcut
     *
     * @return the shortcut
     */
    public static int getLabelShortcut(Context ctxt, int widget_id) {
        // Same "_" + id key shape as getShortcut, with its own default resource.
        return AppPrefs.getPrefs().getInt(ctxt.getString(R.string.PREFSKEY_WIDGET_LABEL_SHORTCUT) + "_" + widget_id, Integer.parseInt(ctxt.getString(R.string.prefs_widget_label_click_default)));
    }

    /**
     * Set the shortcut for the widget label
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the shortcut
     * @param value - shortcut
     */
    public static void setLabelShortcut(Context ctxt, int widget_id, int value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putInt(ctxt.getString(R.string.PREFSKEY_WIDGET_LABEL_SHORTCUT) + "_" + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the label for the widget label
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the label
     *
     * @return the label
     */
    public static String getLabelText(Context ctxt, int widget_id) {
        // An empty stored label counts as unset, so saving "" makes the widget show the resource
        // label again.
        String ret = AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_LABEL_TEXT) + "_" + widget_id, "", false);
        if (ret.length() == 0)
            ret = ctxt.getString(R.string.text_widget_label);
        return ret;
    }

    /**
     * Set the label for the widget label
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the label
     * @param value - label
     */
    public static void setLabelText(Context ctxt, int widget_id, String value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_LABEL_TEXT) + "_" + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the toggle type for a given widget AND position
     *
     * @param ctxt the context
     * @param widget_id the widget ID
     * @param pos the position
     *
     * @return the toggle type
     */
    static public String getToggleTypes(Context ctxt, int widget_id, int pos) {
        // Positions are stored 1-based: pos 0 for widget 42 reads prefix + "_1_42". The default
        // "-1" is returned as a string and is never parsed here.
        return AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_TOGGLE_TYPES) + "_" + (1 + pos) + "_" + widget_id, "-1", false);
    }

    /**
     * Set the toggle type for a given widget AND position
     *
     * @param ctxt the context
     * @param widget_id the widget ID
     * @param pos the position
     * @param value - toggle
     */
    static public void setToggleType(Context ctxt, int widget_id, String value, int pos) {
        Log.v("3c.widgets", "Set Toggle " + ctxt.getString(R.string.PREFSKEY_TOGGLE_TYPES) + "_" + (1 + pos) + "_" + widget_id + "= " + value);
        // One editor holds both puts below, so both keys are applied together.
        PrefsEditor editor = Prefs.getEditor();
        // also stored under the position-only key
        editor.putString(ctxt.getString(R.string.PREFSKEY_TOGGLE_TYPES) + "_" + (1 + pos) + "_" + widget_id, value);
        // The position-only key has no separator: pos 0 writes prefix + "1", next to prefix +
        // "_1_" + widget_id. Both puts share one editor, so they are applied together.
        editor.putString(ctxt.getString(R.string.PREFSKEY_TOGGLE_TYPES) + (1 + pos), value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the toggle type for a given widget
     *
     * @param ctxt the context
     * @param widget_id the widget ID
     *
     * @return the toggle type
     */
    static public String getToggleType(Context ctxt, int widget_id) {
        return AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_TOGGLE_TYPE) + "_" + widget_id, "-1", false);
    }

    /**
     * Set the color for a single line widget + position
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the color
     * @param pos the position
     * @param color - set color
     */
    static public void setSingleColor(Context ctxt, int widget_id, int pos, int color) {
        Log.v("3c.widgets", "Set single color " + ctxt.getString(R.string.PREFSKEY_SINGLE_COLORS) + "_" + (1 + pos) + "_" + widget_id + "= " + color);
        PrefsEditor editor = Prefs.getEditor();
        // also stored under the position-only key
        editor.putInt(ctxt.getString(R.string.PREFSKEY_SINGLE_COLORS) + "_" + (1 + pos) + "_" + widget_id, color);
        // Same position-only key shape as the toggle types. getSingleColor reads only the
        // per-widget key, never this one.
        editor.putInt(ctxt.getString(R.string.PREFSKEY_SINGLE_COLORS) + (1 + pos), color);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the color for a single line widget + position
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the color
     * @param pos the position
     *
     * @return the color
     */
    static public int getSingleColor(Context ctxt, int widget_id, int pos) {
        // Only the per-widget key is read; an unset position returns 0.
        return AppPrefs.getPrefs().getInt(ctxt.getString(R.string.PREFSKEY_SINGLE_COLORS) + "_" + (1 + pos) + "_" + widget_id, 0);
    }

    /**
     * Set the percent color for a single line widget + position
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the color
     * @param pos the position
     * @param color - set color
     */
    static public void setSinglePercentColor(Context ctxt, int widget_id, int pos, int color) {
        Log.v("3c.widgets", "Set single percent " + ctxt.getString(R.string.PREFSKEY_SINGLE_PERCENT_COLORS) + "_" + (1 + pos) + "_" + widget_id + "= " + color);
        PrefsEditor editor = Prefs.getEditor();
        // also stored under the position-only key
        editor.putInt(ctxt.getString(R.string.PREFSKEY_SINGLE_PERCENT_COLORS) + "_" + (1 + pos) + "_" + widget_id, color);
        // Same key pair as setSingleColor, under the percent-color prefix, and applied together.
        editor.putInt(ctxt.getString(R.string.PREFSKEY_SINGLE_PERCENT_COLORS) + (1 + pos), color);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the percent color for a single line widget + position
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the color
     * @param pos the position
     *
     * @return the color
     */
    static public int getSinglePercentColor(Context ctxt, int widget_id, int pos) {
        // Only the per-widget key is read; an unset position returns 0.
        return AppPrefs.getPrefs().getInt(ctxt.getString(R.string.PREFSKEY_SINGLE_PERCENT_COLORS) + "_" + (1 + pos) + "_" + widget_id, 0);
    }

    /**
     * Get the name of the widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the name
     *
     * @return the name / null if unknown
     */
    static public String getWidgetName(Context ctxt, int widget_id) {
        // Linear scan of the available widget list. The first entry whose id matches wins.
        for (WidgetInfo wi : WidgetProviderFactory.getProvider().getAvailableWidgets()) {
            if (wi.id == widget_id)
                return ctxt.getString(wi.layoutRes);
        }
        // No entry matched, so callers must handle null.
        return null;
    }

    /**
     * Get the size multiplier for a widget instance, computed from its width
     *
     * @param ctxt the context
     * @param appWidgetId the ID for which to get the multiplier
     *
     * @return the multiplier (always >= 2)
     */
    static public int getWidgetMultiplier(Context ctxt, int appWidgetId) {
        // get the size of that widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctxt);
        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
        if (info != null) {
            // minWidth is in pixels; dividing by density gives dp and the int cast truncates, e.g.
            // 441 px at density 1.5 gives 294. The width comes from the provider declaration, so
            // every instance of one provider gets the same multiplier.
            int size = (int) (info.minWidth / ctxt.getResources().getDisplayMetrics().density);
            // Integer division turns the dp width into 70 dp steps with a 30 dp bias: 110 dp gives
            // (110+30)/70 = 2, 180 dp gives 210/70 = 3, 294 dp gives 324/70 = 4.
            int multiplier = (size + 30) / 70;
            Log.v("3c.widgets", "Multiplier = " + multiplier + " from width " + size);
            // Providers narrower than 110 dp would give 0 or 1; the floor of 2 keeps the result at
            // 2 or more, as documented.
            if (multiplier < 2)
                multiplier = 2;
            return multiplier;
        }
        // An id with no provider info gets the same value as the narrowest widget.
        return 2;
    }

    /**
     * Get the widget type for a given widget
     *
     * @param ctxt the context
     * @param widget the ID for which to get the type
     *
     * @return the type
     */
    static public int getWidgetType2(Context ctxt, int widget) {
        /**
         * retrieve in which usage this widget is installed
         */
        int widgetType = WidgetProviderFactory.getProvider().getWidgetType(widget);
        // A stored type is used only if it is strictly between 0 and the table length. 0, negative
        // or too-large values fall through to layout detection instead of indexing past the table.
        if (widgetType > 0 && widgetType < WidgetType.values().length)
            return WidgetType.values()[widgetType].ordinal() + 1;

        // A null context is accepted here and replaced by the lib3c_root application context;
        // otherwise the caller's application context is used.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctxt == null ? lib3c_root.getAppContext() : ctxt.getApplicationContext());
        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(widget);
        if (info != null) {
            // The type is inferred from the provider's initial layout. Any layout not listed maps
            // to 1, so a new provider layout needs its own branch to get a different type.
            if (info.initialLayout == R.layout.pmw_widget_1x1_s3)
                return 2;
            else if (info.initialLayout == R.layout.at_widget_single_1x1)
                return 8;
            else if (info.initialLayout == R.layout.pmw_widget_2x1_ds_s3)
                return 3;
            else if (info.initialLayout == R.layout.at_widget_graph)
                return 4;
            else
                return 1;
        }
        else if (widget == -200) {
            // special id without provider info is treated as a single widget
            return 8;
        }

        // Reached only when there is no usable stored type, no provider info, and the id is not
        // -200.
        return 1;
    }

    /**
     * Get the icon flag for a given widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the icon
     *
     * @return the icon flag
     */
    static public int getIcon(Context ctxt, int widget_id) {
        // From here on, keys append the id directly, e.g. prefix + "42". The default is a parsed
        // string resource.
        return AppPrefs.getPrefs().getInt(ctxt.getString(R.string.PREFSKEY_WIDGET_ICON) + widget_id, Integer.parseInt(ctxt.getString(R.string.prefs_widget_icon_default)));
    }

    /**
     * Set the icon flag for a given widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the icon
     * @param value the icon flag
     */
    static public void setIcon(Context ctxt, int widget_id, int value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putInt(ctxt.getString(R.string.PREFSKEY_WIDGET_ICON) + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the top icon flag for a given widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the top icon
     *
     * @return the icon flag
     */
    static public int getIconTop(Context ctxt, int widget_id) {
        return AppPrefs.getPrefs().getInt(ctxt.getString(R.string.PREFSKEY_WIDGET_ICON_TOP) + widget_id, Integer.parseInt(ctxt.getString(R.string.prefs_widget_icon_top_default)));
    }

    /**
     * Set the top icon flag for a given widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the top icon
     * @param value the icon flag
     */
    static public void setIconTop(Context ctxt, int widget_id, int value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putInt(ctxt.getString(R.string.PREFSKEY_WIDGET_ICON_TOP) + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the bottom icon flag for a given widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the bottom icon
     *
     * @return the icon flag
     */
    static public int getIconBottom(Context ctxt, int widget_id) {
        return AppPrefs.getPrefs().getInt(ctxt.getString(R.string.PREFSKEY_WIDGET_ICON) + widget_id, Integer.parseInt(ctxt.getString(R.string.prefs_widget_icon_bottom_default)));
    }

    /**
     * Get the left data flag for a given widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the left data
     *
     * @return the data flag
     */
    static public int getLeft(Context ctxt, int widget_id) {
        // Stored as a string and parsed on every read. A non-numeric stored value or default
        // resource throws NumberFormatException to the caller.
        return Integer.parseInt(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_LEFT) + widget_id, ctxt.getString(R.string.prefs_widget_left_default), false));
    }

    /**
     * Set the left data flag for a given widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the left data
     * @param value - left flag
     */
    static public void setLeft(Context ctxt, int widget_id, String value) {
        PrefsEditor editor = Prefs.getEditor();
        // Stored as a string so the getString read in getLeft finds it.
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_LEFT) + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Set the center data flag for a given widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the center data
     * @param value - center flag
     */
    static public void setCenter(Context ctxt, int widget_id, String value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_CENTER) + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the center data flag for a given widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the center data
     *
     * @return the data flag
     */
    static public int getCenter(Context ctxt, int widget_id) {
        return Integer.parseInt(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_CENTER) + widget_id, ctxt.getString(R.string.prefs_widget_center_default), false));
    }

    /**
     * Get the right data flag for a given widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the right data
     *
     * @return the data flag
     */
    static public int getRight(Context ctxt, int widget_id) {
        return Integer.parseInt(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_RIGHT) + widget_id, ctxt.getString(R.string.prefs_widget_right_default), false));
    }

    /**
     * Set the right data flag for a given widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the right data
     * @param value - right flag
     */
    static public void setRight(Context ctxt, int widget_id, String value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_RIGHT) + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the top center data flag for a given widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the top center data
     *
     * @return the data flag
     */
    static public int getTop(Context ctxt, int widget_id) {
        return Integer.parseInt(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_TOP) + widget_id, ctxt.getString(R.string.prefs_widget_top_default), false));
    }

    /**
     * Set the top center data flag for a given widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the top center data
     * @param value - top flag
     */
    static public void setTop(Context ctxt, int widget_id, String value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_TOP) + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the top left data flag for a given widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the top left data
     *
     * @return the data flag
     */
    static public int getTopLeft(Context ctxt, int widget_id) {
        return Integer.parseInt(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_TOP) + widget_id, ctxt.getString(R.string.prefs_widget_top_left_default), false));
    }

    /**
     * Set the top right data flag for a given widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the top right data
     * @param value - top right flag
     */
    static public void setTopRight(Context ctxt, int widget_id, String value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_TOP_RIGHT) + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the top right data flag for a given widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the top right data
     *
     * @return the data flag
     */
    static public int getTopRight(Context ctxt, int widget_id) {
        try {
            // Unlike the other position getters, any failure here, including a non-numeric value,
            // returns 0 instead of propagating.
            return Integer.parseInt(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_TOP_RIGHT) + widget_id, ctxt.getString(R.string.prefs_widget_top_right_default), false));
        }
        catch (Exception e) {
            return 0;
        }
    }

    /**
     * Get the bottom data flag for a given widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the bottom data
     *
     * @return the data flag
     */
    static public int getBottom(Context ctxt, int widget_id) {
        return Integer.parseInt(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_BOTTOM) + widget_id, ctxt.getString(R.string.prefs_widget_bottom_default), false));
    }

    /**
     * Set the bottom data flag for a given widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the bottom data
     * @param value - bottom data
     */
    static public void setBottom(Context ctxt, int widget_id, String value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_BOTTOM) + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the bottom left data flag for a given widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the bottom left data
     *
     * @return the data flag
     */
    static public int getBottomLeft(Context ctxt, int widget_id) {
        return Integer.parseInt(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_BOTTOM) + widget_id, ctxt.getString(R.string.prefs_widget_bottom_left_default), false));
    }

    /**
     * Get the bottom right data flag for a given widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the bottom right data
     *
     * @return the data flag
     */
    static public int getBottomRight(Context ctxt, int widget_id) {
        return Integer.parseInt(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_BOTTOM_RIGHT) + widget_id, ctxt.getString(R.string.prefs_widget_bottom_right_default), false));
    }

    /**
     * Set the bottom right data flag for a given widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the bottom right data
     * @param value - bottom right data
     */
    static public void setBottomRight(Context ctxt, int widget_id, String value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_BOTTOM_RIGHT) + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the scale of the icons
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the scale
     *
     * @return the scale
     */
    static public int getScale(Context ctxt, int widget_id) {
        // Read as a string and parsed; "1" when unset. A non-numeric stored value throws.
        return Integer.parseInt(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_SCALE) + widget_id, "1", false));
    }

    /**
     * Set the scale of the icons
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the scale
     * @param value - scale value
     */
    static public void setScale(Context ctxt, int widget_id, String value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_SCALE) + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the background setting of a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the background preferences
     *
     * @return the background value (default 14)
     */
    static public int getBg(Context ctxt, int widget_id) {
        // Stored as an int, unlike most settings here; 14 when unset.
        return AppPrefs.getPrefs().getInt(ctxt.getString(R.string.PREFSKEY_WIDGET_BG) + widget_id, 14);
    }

    /**
     * Set the background setting of a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the background preferences
     * @param value - the background value
     */
    static public void setBgValue(Context ctxt, int widget_id, int value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putInt(ctxt.getString(R.string.PREFSKEY_WIDGET_BG) + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the background color of a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the background color
     *
     * @return the color / 0 if invalid or transparent
     */
    static public int getBgColor(Context ctxt, int widget_id) {
        try {
            // Color.parseColor throws on an unparseable string. The catch then returns 0, which is
            // also what the "#00000000" default parses to, so callers cannot tell a bad value from
            // a transparent one.
            return Color.parseColor(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_BG_COLOR) + widget_id, "#00000000", false));
        }
        catch (Exception e) {
        }
        return 0;
    }

    /**
     * Get the icon theme for toggles
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the value
     *
     * @return the theme index
     */
    static public int getToggleIconTheme(Context ctxt, int widget_id) {
        try {
            // A null default separates a missing key from a stored value. Missing, empty or
            // non-numeric values all fall through to the theme-based choice below.
            String value = AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_TOGGLE_ICON_THEME) + widget_id, null, false);
            if (value != null)
                return Integer.parseInt(value);
        }
        catch (Exception e) {
        }
        // Fallback when nothing usable is stored: non-tablets get 1 under a light theme and 2
        // otherwise; tablets get 0.
        if (!CommonUtils.hasLargeScreen(ctxt)) {
            return AppPrefs.isLightTheme() ? 1 : 2;
        }
        return 0;
    }

    /**
     * Get the graphic type for sensor widgets
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the type
     *
     * @return the type index (0 if invalid)
     */
    static public int getGfxType(Context ctxt, int widget_id) {
        try {
            // Any failure, including a non-numeric string, returns 0, the same as the default.
            return Integer.parseInt(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_GFX_TYPE) + widget_id, "0", false));
        }
        catch (Exception e) {
        }
        return 0;
    }

    /**
     * Set the graphic type for sensor widgets
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the type
     * @param value index
     */
    static public void setGfxType(Context ctxt, int widget_id, int value) {
        PrefsEditor editor = Prefs.getEditor();
        // Stored as a decimal string so that the string read and parseInt in getGfxType accept it.
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_GFX_TYPE) + widget_id, String.valueOf(value));
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the gauge type for a gauge widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the gauge type
     *
     * @return the data flag
     */
    static public int getGauge(Context ctxt, int widget_id) {
        // The default comes from the single-widget center resource, not a gauge-specific one.
        return Integer.parseInt(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_GAUGE) + widget_id, ctxt.getString(R.string.prefs_widget_single_center_default), false));
    }

    /**
     * Set the gauge type for a gauge widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the gauge type
     * @param value - center flag
     */
    static public void setGauge(Context ctxt, int widget_id, String value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_GAUGE) + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the gauge center data flag for a gauge widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the gauge center data
     *
     * @return the data flag (default -1)
     */
    static public int getGaugeCenter(Context ctxt, int widget_id) {
        // "-1" when unset; a non-numeric stored value throws from parseInt.
        return Integer.parseInt(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_GAUGE_CENTER) + widget_id, "-1", false));
    }

    /**
     * Set the gauge center data flag for a gauge widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the gauge center data
     * @param value - center flag
     */
    static public void setGaugeCenter(Context ctxt, int widget_id, String value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_GAUGE_CENTER) + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the second gauge center data flag for a gauge widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the second gauge center data
     *
     * @return the data flag (default -1)
     */
    static public int getGaugeCenter2(Context ctxt, int widget_id) {
        return Integer.parseInt(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_GAUGE_CENTER2) + widget_id, "-1", false));
    }

    /**
     * Set the second gauge center data flag for a gauge widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the second gauge center data
     * @param value - center flag
     */
    static public void setGaugeCenter2(Context ctxt, int widget_id, String value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_GAUGE_CENTER2) + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the text color for a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the text color
     *
     * @return the color / 0 if invalid or transparent
     */
    static public int getTextColor(Context ctxt, int widget_id) {
        try {
            // An unparseable stored color returns 0 rather than the default; only a missing key
            // yields the default color.
            return Color.parseColor(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_TEXT_COLOR) + widget_id, "#FF33b5e5", false));
        }
        catch (Exception e) {
        }
        return 0;
    }

    /**
     * Set the text color for a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the text color
     * @param value ARGB color
     */
    static public void setTextColor(Context ctxt, int widget_id, int value) {
        PrefsEditor editor = Prefs.getEditor();
        // %08X writes the int as eight hex digits in ARGB order, negatives included: 0xFF33B5E5
        // becomes "#FF33B5E5" and -1 becomes "#FFFFFFFF". That string form is what getTextColor
        // parses back.
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_TEXT_COLOR) + widget_id, String.format("#%08X", value));
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the charge color for a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the color
     *
     * @return the color / 0 if invalid or transparent
     */
    static public int getChargeColor(Context ctxt, int widget_id) {
        try {
            // Same rule: a missing key gives the default, an unparseable stored string gives 0.
            return Color.parseColor(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_CHARGE_COLOR) + widget_id, "#FF96FF8E", false));
        }
        catch (Exception e) {
        }
        return 0;
    }

    /**
     * Set the charge color for a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the color
     * @param color the color value
     */
    static public void setChargeColor(Context ctxt, int widget_id, int color) {
        PrefsEditor editor = Prefs.getEditor();
        // Stored in the same "#AARRGGBB" form that getChargeColor parses.
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_CHARGE_COLOR) + widget_id, String.format("#%08X", color));
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the discharge color for a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the color
     *
     * @return the color / 0 if invalid or transparent
     */
    static public int getDischargeColor(Context ctxt, int widget_id) {
        try {
            return Color.parseColor(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_DISCHARGE_COLOR) + widget_id, "#FFFF6B66", false));
        }
        catch (Exception e) {
        }
        return 0;
    }

    /**
     * Set the discharge color for a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the color
     * @param color the color value
     */
    static public void setDischargeColor(Context ctxt, int widget_id, int color) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_DISCHARGE_COLOR) + widget_id, String.format("#%08X", color));
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the font size for a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the font size
     *
     * @return the size default 0
     */
    static public int getFontSize(Context ctxt, int widget_id) {
        // Read as a string with default "0"; a non-numeric stored value throws from parseInt.
        return Integer.parseInt(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_FONT_SIZE) + widget_id, "0", false));
    }

    /**
     * Set the font size for a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the font size
     * @param value font size modifer
     */
    static public void setFontSize(Context ctxt, int widget_id, String value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_FONT_SIZE) + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the quality coefficient for a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the quality
     *
     * @return the coeff (default 2)
     */
    static public int getQuality(Context ctxt, int widget_id) {
        // Read as a string with default "2"; a non-numeric stored value throws from parseInt.
        return Integer.parseInt(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_QUALITY) + widget_id, "2", false));
    }

    /**
     * Get the color for the current estimation
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the color
     *
     * @return the color / 0 if invalid or transparent
     */
    static public int getEstCurColor(Context ctxt, int widget_id) {
        try {
            // Missing key gives the default color; an unparseable stored string gives 0.
            return Color.parseColor(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_EST_CUR_COLOR) + widget_id, "#ffff6060", false));
        }
        catch (Exception e) {
        }
        return 0;
    }

    /**
     * Set the color for the current estimation
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the color
     * @param color the color value
     */
    static public void setEstCurColor(Context ctxt, int widget_id, int color) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_EST_CUR_COLOR) + widget_id, String.format("#%08X", color));
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the color for the RT estimation
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the color
     *
     * @return the color / 0 if invalid or transparent
     */
    static public int getEstRtColor(Context ctxt, int widget_id) {
        try {
            return Color.parseColor(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_EST_RT_COLOR) + widget_id, "#ff60ff60", false));
        }
        catch (Exception e) {
        }
        return 0;
    }

    /**
     * Set the color for the RT estimation
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the color
     * @param color the color value
     */
    static public void setEstRtColor(Context ctxt, int widget_id, int color) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_EST_RT_COLOR) + widget_id, String.format("#%08X", color));
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the color for the average estimation
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the color
     *
     * @return the color / 0 if invalid or transparent
     */
    static public int getEstAvgColor(Context ctxt, int widget_id) {
        try {
            return Color.parseColor(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_EST_AVG_COLOR) + widget_id, "#ff9090ff", false));
        }
        catch (Exception e) {
        }
        return 0;
    }

    /**
     * Set the color for the average estimation
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the color
     * @param color the color value
     */
    static public void setEstAvgColor(Context ctxt, int widget_id, int color) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_EST_AVG_COLOR) + widget_id, String.format("#%08X", color));
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the color for a widget graph
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the color
     *
     * @return the color / 0 if invalid or transparent
     */
    static public int getGraphColor(Context ctxt, int widget_id) {
        try {
            return Color.parseColor(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_GRAPH_COLOR) + widget_id, "#FF33b5e5", false));
        }
        catch (Exception e) {
        }
        return 0;
    }

    /**
     * Set the color for a widget graph
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the color
     * @param color the color value
     */
    static public void setGraphColor(Context ctxt, int widget_id, int color) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_GRAPH_COLOR) + widget_id, String.format("#%08X", color));
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get whether to show percentages on a widget
     *
     * @param ctxt the context
     * @param widget_id the widget ID
     *
     * @return the preference
     */
    static public boolean getPercent(Context ctxt, int widget_id) {
        // false when unset.
        return AppPrefs.getPrefs().getBoolean(ctxt.getString(R.string.PREFSKEY_WIDGET_PERCENT) + widget_id, false);
    }

    /**
     * Set whether to show percentages on a widget
     *
     * @param ctxt the context
     * @param widget_id the widget ID
     * @param value - value
     */
    static public void setPercent(Context ctxt, int widget_id, boolean value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putBoolean(ctxt.getString(R.string.PREFSKEY_WIDGET_PERCENT) + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get whether to show a background behind the labels
     *
     * @param ctxt the context
     * @param widget_id the widget ID
     *
     * @return the preference
     */
    static public boolean getLabelBg(Context ctxt, int widget_id) {
        // false when unset.
        return AppPrefs.getPrefs().getBoolean(ctxt.getString(R.string.PREFSKEY_WIDGET_LABEL_BG) + widget_id, false);
    }

    /**
     * Set whether to show a background behind the labels
     *
     * @param ctxt the context
     * @param widget_id the widget ID
     * @param value - value
     */
    static public void setLabelBg(Context ctxt, int widget_id, boolean value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putBoolean(ctxt.getString(R.string.PREFSKEY_WIDGET_LABEL_BG) + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get how to display labels on widgets
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the labels
     *
     * @return the preference
     */
    static public int getLabel(Context ctxt, int widget_id) {
        // Read as a string and parsed; "2" when unset.
        return Integer.parseInt(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_LABEL) + widget_id, "2", false));
    }

    /**
     * Set how to display labels on widgets
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the labels
     * @param value the preference
     */
    static public void setLabel(Context ctxt, int widget_id, int value) {
        PrefsEditor editor = Prefs.getEditor();
        // Written as a decimal string so that getLabel's string read and parseInt accept it.
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_LABEL) + widget_id, String.valueOf(value));
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the color for a widget graph 2
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the color
     *
     * @return the color / 0 if invalid or transparent
     */
    static public int getGraph2Color(Context ctxt, int widget_id) {
        try {
            // Missing key gives the default color; an unparseable stored string gives 0.
            return Color.parseColor(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_GRAPH2_COLOR) + widget_id, "#FF007FFF", false));
        }
        catch (Exception e) {
        }
        return 0;
    }

    /**
     * Set the color for a widget graph 2
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the color
     * @param color the color value
     */
    static public void setGraph2Color(Context ctxt, int widget_id, int color) {
        PrefsEditor editor = Prefs.getEditor();
        // Stored as "#AARRGGBB", the form getGraph2Color parses.
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_GRAPH2_COLOR) + widget_id, String.format("#%08X", color));
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the text gauge size for a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the size
     *
     * @return the size default 9
     */
    static public int getGaugeSize(Context ctxt, int widget_id) {
        // Read as a string with default "9" and parsed on every read.
        return Integer.parseInt(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_GAUGE_SIZE) + widget_id, "9", false));
    }

    /**
     * Set the text gauge size for a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the size
     * @param value the size
     */
    static public void setGaugeSize(Context ctxt, int widget_id, int value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_GAUGE_SIZE) + widget_id, String.valueOf(value));
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the empty text gauge size for a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the size
     *
     * @return the size default 9
     */
    static public int getEmptyGaugeSize(Context ctxt, int widget_id) {
        // Read as a string with default "9" and parsed on every read.
        return Integer.parseInt(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_EMPTY_GAUGE_SIZE) + widget_id, "9", false));
    }

    /**
     * Set the empty text gauge size for a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the size
     * @param value the size
     */
    static public void setEmptyGaugeSize(Context ctxt, int widget_id, int value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putString(ctxt.getString(R.string.PREFSKEY_WIDGET_EMPTY_GAUGE_SIZE) + widget_id, String.valueOf(value));
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the top padding for a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the padding
     *
     * @return the size default 0
     */
    static public int getPaddingTop(Context ctxt, int widget_id) {
        // Stored as an int; 0 when unset.
        return AppPrefs.getPrefs().getInt(ctxt.getString(R.string.PREFSKEY_WIDGET_PADDING_TOP) + widget_id, 0);
    }

    /**
     * Set the top padding for a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the padding
     * @param value the size
     */
    static public void setPaddingTop(Context ctxt, int widget_id, int value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putInt(ctxt.getString(R.string.PREFSKEY_WIDGET_PADDING_TOP) + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the bottom padding for a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the padding
     *
     * @return the size default 0
     */
    static public int getPaddingBottom(Context ctxt, int widget_id) {
        // Stored as an int; 0 when unset.
        return AppPrefs.getPrefs().getInt(ctxt.getString(R.string.PREFSKEY_WIDGET_PADDING_BOTTOM) + widget_id, 0);
    }

    /**
     * Set the bottom padding for a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the padding
     * @param value the size
     */
    static public void setPaddingBottom(Context ctxt, int widget_id, int value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putInt(ctxt.getString(R.string.PREFSKEY_WIDGET_PADDING_BOTTOM) + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the single widget bottom icon for a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the values
     *
     * @return the bottom icon value
     */
    static public int getSingleWidgetIconBottom(Context ctxt, int widget_id) {
        // The default is a string resource parsed with parseInt.
        return AppPrefs.getPrefs().getInt(ctxt.getString(R.string.PREFSKEY_SINGLE_WIDGET_ICON_BOTTOM) + widget_id, Integer.parseInt(ctxt.getString(R.string.prefs_widget_single_icon_default)));
    }

    /**
     * Set the single widget bottom icon for a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the values
     * @param value the bottom icon value
     */
    static public void setSingleWidgetIconBottom(Context ctxt, int widget_id, int value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putInt(ctxt.getString(R.string.PREFSKEY_SINGLE_WIDGET_ICON_BOTTOM) + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get the single widget top icon for a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the values
     *
     * @return the top icon value (default -1)
     */
    static public int getSingleWidgetIconTop(Context ctxt, int widget_id) {
        // -1 when unset, a fixed value rather than a resource default.
        return AppPrefs.getPrefs().getInt(ctxt.getString(R.string.PREFSKEY_SINGLE_WIDGET_ICON_TOP) + widget_id, -1);
    }

    /**
     * Set the single widget top icon for a widget
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the values
     * @param value the top icon value
     */
    static public void setSingleWidgetIconTop(Context ctxt, int widget_id, int value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putInt(ctxt.getString(R.string.PREFSKEY_SINGLE_WIDGET_ICON_TOP) + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get whether to show the legend on sensor widgets
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the legend
     *
     * @return the preference (default false)
     */
    static public boolean getGfxLegend(Context ctxt, int widget_id) {
        // false when unset.
        return AppPrefs.getPrefs().getBoolean(ctxt.getString(R.string.PREFSKEY_WIDGET_GFX_LEGEND) + widget_id, false);
    }

    /**
     * Set whether to show the legend on sensor widgets
     *
     * @param ctxt the context
     * @param widget_id the ID for which to set the legend
     * @param value the value
     */
    static public void setGfxLegend(Context ctxt, int widget_id, boolean value) {
        PrefsEditor editor = Prefs.getEditor();
        editor.putBoolean(ctxt.getString(R.string.PREFSKEY_WIDGET_GFX_LEGEND) + widget_id, value);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Get whether to show the grid on sensor widgets
     *
     * @param ctxt the context
     * @param widget_id the ID for which to get the grid
     *
     * @return the preference (default true)
     */
    static public boolean getGfxGrid(Context ctxt, int widget_id) {
        // true when unset, unlike the legend flag.
        return AppPrefs.getPrefs().getBoolean(ctxt.getString(R.string.PREFSKEY_WIDGET_GFX_GRID) + widget_id, true);
    }

    /**
     * Get the Refresh rate on gfx widgets
     *
     * @param ctxt the context
     *
     * @return the refresh rate (at least 60)
     */
    static public int getGfxRefreshRate(Context ctxt) {
        // A global key with no widget id, so every graphic widget shares this rate.
        int value = Integer.parseInt(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE), "600", false));
        // Values under 60, including 0 and negatives, are raised to 60. A non-numeric stored value
        // throws NumberFormatException from parseInt before this check.
        if (value < 60)
            return 60;
        return value;
    }

    /**
     * Get the Refresh standby on gfx widgets
     *
     * @param ctxt the context
     *
     * @return the refresh standby
     */
    static public boolean getGfxRefreshStandby(Context ctxt) {
        // A global flag with no widget id; false when unset.
        return AppPrefs.getPrefs().getBoolean(ctxt.getString(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY), false);
    }

    /**
     * Get the Refresh rate on widgets
     *
     * @param ctxt the context
     *
     * @return the refresh rate, capped at the gfx refresh rate
     */
    static public int getRefreshRate(Context ctxt) {
        // Both rates are global keys with no widget id. normal is not floored, so a stored 30
        // comes back as 30 unless the gfx rate is lower, which it never is.
        int normal = Integer.parseInt(AppPrefs.getPrefs().getStringRefresh(ctxt.getString(R.string.PREFSKEY_WIDGET_REFRESH_RATE), "60", false));
        int gfx = getGfxRefreshRate(ctxt);
        // The result never exceeds the gfx rate: a stored 900 with gfx 600 gives 600, and the
        // defaults 60 and 600 give 60.
        if (normal > gfx) return gfx;
        return normal;
    }
}
