/*
 * Reads and writes per-widget display settings (positions, colours, icons, labels, shortcuts,
 * toggles, refresh rates) in the store returned by AppPrefs, keyed by a resource-string name plus
 * the widget id. Getters read through AppPrefs.getPrefs() and convert the stored text or number.
 * Setters take an editor from AppPrefs.getEditor(), put one or two values and pass it to
 * AppPrefs.applyEdits. Keys are formed either with StringUtils.buildKey(context, id, builder,
 * widgetId) or by joining the resource string and the id, with or without a "_" in between. Widget
 * type resolution asks the widget provider first and falls back to the layout that
 * AppWidgetManager reports for the id.
 */
package app.resourceids;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import ccc71.text.StringUtils;
import ccc71.tm.R;
import ccc71.prefs.AppPrefs;
import ccc71.settings2.SettingsStore;
import ccc71.res.LayoutIds;
import ccc71.widgets.WidgetProviderFactory;
import lib3c.lib3c_root;

/**
 * All members are static and the class keeps no fields, so every call goes back to the store and
 * sees the latest applied edits.
 */
public class WidgetPrefs {

	/**
	 * Positions are stored as strings and parsed with Integer.parseInt, which throws
	 * NumberFormatException if the stored text or the resource default is not a decimal integer;
	 * this getter does not catch it, unlike the colour getters below.
	 */
	public static int getWidgetRight(Context context, int widget) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return Integer.parseInt(prefs.getString(
				StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_RIGHT, new StringBuilder(), widget),
				context.getString(ResourceIds2.prefs_widget_right_default))
			);
	}
	
	/**
	 * The fallback "1" applies until setWidgetScale writes a string for this widget's buildKey
	 * key.
	 */
	public static int getWidgetScale(Context context, int widget) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return Integer.parseInt(prefs.getString(
				StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_SCALE, new StringBuilder(), widget),
				"1")
			);
	}
	/**
	 * This key is the resource string, "_" and the id, not a buildKey key; for widget 12 it is
	 * "<key>_12", the same key setWidgetShortcut writes. The int fallback comes from a resource
	 * string, so that resource must hold digits.
	 */
	public static int getWidgetClickShortcut(Context context, int widget) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return prefs.getInt(
				context.getString(ResourceIds2.PREFSKEY_WIDGET_SHORTCUT) + "_" + widget,
				Integer.parseInt(context.getString(ResourceIds2.prefs_widget_click_default))
			);		
	}
	
	/**
	 * Reads the int that setWidgetLabelShortcut stores under "<key>_" plus the id, with a
	 * resource-defined fallback.
	 */
	public static int getWidgetLabelClickShortcut(Context context, int widget) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return prefs.getInt(
				context.getString(ResourceIds2.PREFSKEY_WIDGET_LABEL_SHORTCUT) + "_" + widget,
				Integer.parseInt(context.getString(ResourceIds2.prefs_widget_label_click_default))
			);		
	}

	/**
	 * setWidgetLabel stores String.valueOf(label) under this key, so a value it wrote always
	 * parses back; the fallback is "2".
	 */
	public static int getWidgetLabel(Context context, int widget) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return Integer.parseInt(prefs.getString(
				StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_LABEL, new StringBuilder(), widget),
				"2")
			);
	}
	
	/**
	 * Boolean read from the same buildKey key that setWidgetLabelBackground writes; false until
	 * set.
	 */
	public static boolean isWidgetLabelBackground(Context context, int widget) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return prefs.getBoolean(
				StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_LABEL_BG, new StringBuilder(), widget),
				false
			);		
	}
	
	/**
	 * Boolean read from the key setWidgetPercent writes; false until set.
	 */
	public static boolean isWidgetPercent(Context context, int widget) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return prefs.getBoolean(
				StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_PERCENT, new StringBuilder(), widget),
				false
			);		
	}
	
	/**
	 * Fallback "-1" when nothing is stored for this widget.
	 */
	public static int getWidgetGaugeCenter(Context context, int widget) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return Integer.parseInt(prefs.getString(
				StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_GAUGE_CENTER, new StringBuilder(), widget),
				"-1")
			);		
	}

	/**
	 * The fallback comes from the single-centre resource default, not from a literal.
	 */
	public static int getWidgetGauge(Context context, int widget) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return Integer.parseInt(prefs.getString(
				StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_GAUGE, new StringBuilder(), widget),
				context.getString(ResourceIds2.prefs_widget_single_center_default))
			);		
	}

	/**
	 * The key is the resource string directly followed by the id, so widget 7 gives "<key>7".
	 * Color.parseColor turns "#AARRGGBB" into an int. Any failure, including an unparsable string,
	 * returns 0, which is fully transparent black.
	 */
	public static int getWidgetTextColor(Context context, int widgetId) {
		try {
			return Color.parseColor(AppPrefs.getPrefs().getString(context.getString(ResourceIds2.PREFSKEY_WIDGET_TEXT_COLOR) + widgetId, "#FF33b5e5"));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Returns the top position, parsed from the stored string, with the top resource default.
	 */
	public static int getWidgetTop(Context context, int widget) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return Integer.parseInt(prefs.getString(
				StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_TOP, new StringBuilder(), widget),
				context.getString(ResourceIds2.prefs_widget_top_default))
			);		
	}

	/**
	 * Reads the same PREFSKEY_WIDGET_TOP key as getWidgetTop. Only the fallback differs, so once a
	 * top value is stored both methods return it.
	 */
	public static int getWidgetTopLeft(Context context, int widget) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return Integer.parseInt(prefs.getString(
				StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_TOP, new StringBuilder(), widget),
				context.getString(ResourceIds2.prefs_widget_top_left_default))
			);		
	}

	/**
	 * The key is the resource string plus the id with no separator. A parse failure of the stored
	 * or default text returns 0 instead of throwing.
	 */
	public static int getWidgetTopRight(Context context, int widgetId) {
		try {
			return Integer.parseInt(AppPrefs.getPrefs().getString(context.getString(ResourceIds2.PREFSKEY_WIDGET_TOP_RIGHT) + widgetId, context.getString(ResourceIds2.prefs_widget_top_right_default)));
		} catch (Exception e) {
			return 0;
		}
	}
	
	
	/**
	 * getWidgetType2 turns an int into a constant through values()[type], so each constant's
	 * ordinal is its stored number, for example Widget_Graph is 3. Reordering or inserting
	 * constants changes what existing numbers mean.
	 */
	public static enum WidgetType { Widget_, Widget_1x1, Widget_2x1, Widget_Graph, Widget_T1x1, Widget_T4X1, Widget_Summary, Widget_Single };
	
	/**
	 * The provider's recorded type wins. Otherwise the type is derived from the widget's initial
	 * layout, and Widget_ is returned when nothing matches.
	 */
	public static WidgetType getWidgetType2(Context context, int widgetId) {
		WidgetType result = WidgetType.Widget_;
		
		int type = WidgetProviderFactory.getProvider().getWidgetType(widgetId);
		// Type 0 is excluded, as are negative and too-large values, so Widget_ never comes from
		// the provider. For example 3 maps to Widget_Graph, while 0 or 8 fall through to the
		// layout check.
		if (type > 0 && type < WidgetType.values().length) {
			return WidgetType.values()[type];
		}
		
		// A null context falls back to lib3c_root.getAppContext(), so callers without a Context
		// can still resolve a type.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context == null ? lib3c_root.getAppContext() : context.getApplicationContext());
		AppWidgetProviderInfo widgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);
		// Only four layouts are recognised; any other layout leaves Widget_. The id -200 maps to
		// Widget_Single only when the manager reports no info for it.
		if (widgetInfo != null) {
			if (widgetInfo.initialLayout == LayoutIds.pmw_widget_1x1_s3)
				result = WidgetType.Widget_1x1;
			else if (widgetInfo.initialLayout == LayoutIds.at_widget_single_1x1)
				result = WidgetType.Widget_Single;
			else if (widgetInfo.initialLayout == LayoutIds.pmw_widget_2x1_ds_s3)
				result = WidgetType.Widget_2x1;
			else if (widgetInfo.initialLayout == LayoutIds.at_widget_graph)
				result = WidgetType.Widget_Graph;
		}
		else if (widgetId == -200) {
			// special preview widget
			result = WidgetType.Widget_Single;
		}
		return result;
	}	
	
	/**
	 * The stored string defaults to "600" and is clamped to at least 60, so a stored "30" yields
	 * 60.
	 */
	public static int getWidgetGfxRefreshRate(Context context) {
		SettingsStore prefs = AppPrefs.getPrefs();
		int rate = Integer.parseInt(prefs.getString(context.getString(ResourceIds2.PREFSKEY_WIDGET_GFX_REFRESH_RATE), "600"));
		if (rate < 60)
			rate = 60;
		return rate;
	}

	public static boolean isGfxRefreshStandby(Context context) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return prefs.getBoolean(context.getString(ResourceIds2.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY), false);
	}
	
	/**
	 * The plain refresh rate defaults to "60" and is capped at the graphics rate. With "900"
	 * stored and a graphics rate of 600, it returns 600. No lower bound is applied here, so a
	 * stored "10" returns 10.
	 */
	public static int getWidgetRefreshRate(Context context) {
		SettingsStore prefs = AppPrefs.getPrefs();
		int rate = Integer.parseInt(prefs.getString(context.getString(ResourceIds2.PREFSKEY_WIDGET_REFRESH_RATE), "60")) ;
		int rate_gfx = getWidgetGfxRefreshRate(context);
		if (rate > rate_gfx)
			rate = rate_gfx;
		return rate;
	}
	
	/**
	 * The widget's minWidth in pixels is turned into dp by dividing by the display density, then
	 * 30 dp is added and the sum is divided by 70 with integer division. For example, 440 px at
	 * density 2.0 gives 220 dp, plus 30 is 250, and 250 / 70 is 3 cells. Results below 2, and
	 * widgets without info, give 2.
	 */
	public static int getWidgetCellCount(Context context, int appWidgetId) {
		int nbCells = 2;
		int dp = 0;
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		AppWidgetProviderInfo widgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
		if (widgetInfo != null) {
			dp = (int) (widgetInfo.minWidth / context.getResources().getDisplayMetrics().density);
			dp += 30;
			nbCells = dp/70;
			if (nbCells < 2)
				nbCells = 2;
		}
		return nbCells;
	}

	/**
	 * The position i counts from zero but is stored one-based. i = 0 for widget 5 reads
	 * "<key>_1_5", and "-1" is returned when nothing is set.
	 */
	public static String getToggleTypeForPosition(Context context, int appWidgetId, int i) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return prefs.getString(context.getString(ResourceIds2.PREFSKEY_TOGGLE_TYPES) + "_" + (i + 1) + "_" + appWidgetId, "-1");
	}
	
	/**
	 * Writes two keys in one editor: the per-widget key that getToggleTypeForPosition reads, and a
	 * buildKey key built from the position alone, without the widget id. Both are applied together
	 * by a single applyEdits call.
	 */
	public static void setToggleTypeForPosition(Context context, int appWidgetId, int i, String type) {
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		prefs.putString(context.getString(ResourceIds2.PREFSKEY_TOGGLE_TYPES) + "_" + (i + 1) + "_" + appWidgetId, type);
		prefs.putString(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_TOGGLE_TYPES, new StringBuilder(), i + 1), type);
		AppPrefs.applyEdits(prefs);
	}	
	
	/**
	 * Stores the value under the per-widget key that getToggleType reads, and also under the bare
	 * key with no id.
	 */
	public static void setToggleType(Context context, int appWidgetId, String value) {
		// save the current configuration
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		prefs.putString(context.getString(ResourceIds2.PREFSKEY_TOGGLE_TYPE) + "_" + appWidgetId, value);
		prefs.putString(context.getString(ResourceIds2.PREFSKEY_TOGGLE_TYPE), value);
		AppPrefs.applyEdits(prefs);
	}
	
	/**
	 * Writes the boolean that isWidgetGfxLegend reads from the same buildKey key.
	 */
	public static void setGfxLegend(Context context, int widgetId, boolean value) {
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		prefs.putBoolean(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_GFX_LEGEND, new StringBuilder(), widgetId), value);
		AppPrefs.applyEdits(prefs);		
	}
	
	/**
	 * Stored as an int, not a string. The fallback is a resource string parsed to int and is
	 * parsed again on every call.
	 */
	public static int getSingleWidgetIconBottom(Context context, int widgetId) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return prefs.getInt(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_SINGLE_WIDGET_ICON_BOTTOM, new StringBuilder(), widgetId),
				Integer.parseInt(context.getString(ResourceIds2.prefs_widget_single_icon_default)));
	}
	
	/**
	 * Writes the int that getSingleWidgetIconBottom reads.
	 */
	public static void setSingleWidgetIconBottom(Context context, int widgetId, int value) {
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		prefs.putInt(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_SINGLE_WIDGET_ICON_BOTTOM, new StringBuilder(), widgetId), value);
		AppPrefs.applyEdits(prefs);
	}
	
	/**
	 * getWidgetBottom and getWidgetBottomLeft both read this key and parse the string as an int,
	 * so the value should be decimal digits.
	 */
	public static void setWidgetBottom(Context context, int widgetId, String value) {
		// save the current configuration
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		prefs.putString(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_BOTTOM, new StringBuilder(), widgetId), value);
		AppPrefs.applyEdits(prefs);
	}
	
	public static void setWidgetLabelBackground(Context context, int widgetId, boolean value) {
		// save the current configuration
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		// Writes the flag that isWidgetLabelBackground reads.
		prefs.putBoolean(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_LABEL_BG, new StringBuilder(), widgetId), value);
		AppPrefs.applyEdits(prefs);
	}
	
	/**
	 * Returns -1 when no icon top is stored for this widget.
	 */
	public static int getSingleWidgetIconTop(Context context, int widgetId) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return prefs.getInt(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_SINGLE_WIDGET_ICON_TOP, new StringBuilder(), widgetId),
				-1);
		
	}
	
	/**
	 * Stored as an int. getWidgetBg reads the same key and falls back to 14.
	 */
	public static void setWidgetBackground(Context context, int widgetId, int value) {
		// save the current configuration
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		prefs.putInt(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_BG, new StringBuilder(), widgetId), value);
		AppPrefs.applyEdits(prefs);
	}
	
	/**
	 * Written as a string. getWidgetBottomRight reads this key and parses it as an int.
	 */
	public static void setWidgetBottomRight(Context context, int widgetId, String value) {
		// save the current configuration
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		prefs.putString(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_BOTTOM_RIGHT, new StringBuilder(), widgetId), value);
		AppPrefs.applyEdits(prefs);
	}
	
	public static void setWidgetPercent(Context context, int widgetId, boolean value) {
		// save the current configuration
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		// Writes the flag that isWidgetPercent reads.
		prefs.putBoolean(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_PERCENT, new StringBuilder(), widgetId), value);
		AppPrefs.applyEdits(prefs);
	}
	
	/**
	 * Reads only the per-widget key written by setToggleType, with the fallback "-1".
	 */
	public static String getToggleType(Context context, int appWidgetId) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return prefs.getString(context.getString(ResourceIds2.PREFSKEY_TOGGLE_TYPE) + "_" + appWidgetId, "-1");
	}
	
	/**
	 * "#%08X" gives eight upper-case hex digits with alpha first, so 0xFF96FF8E becomes
	 * "#FF96FF8E". A negative int formats as its unsigned value, so opaque colours keep their FF
	 * prefix.
	 */
	public static void setWidgetChargeColor(Context context, int widgetId, int color) {
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		prefs.putString(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_CHARGE_COLOR, new StringBuilder(), widgetId), String.format("#%08X", color));
		AppPrefs.applyEdits(prefs);
	}
	
	public static void setWidgetCenter(Context context, int widgetId, String value) {
		// save the current configuration
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		// Stored as a string that getWidgetCenter parses with Integer.parseInt.
		prefs.putString(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_CENTER, new StringBuilder(), widgetId), value);
		AppPrefs.applyEdits(prefs);
	}
	
	/**
	 * A per-widget theme is read from the resource string plus the id. A missing or unparsable
	 * value falls back to the global setting: set 1 gives 0, otherwise set 2 gives 1, otherwise 2.
	 * Set 1 is checked first, so it wins if both report true.
	 */
	public static int getToggleIconTheme(Context context, int appWidgetId) {
		try {
			String theme = AppPrefs.getPrefs().getString(context.getString(ResourceIds2.PREFSKEY_TOGGLE_ICON_THEME) + appWidgetId, null);
			if (theme != null)
				return Integer.parseInt(theme);
		} catch (Exception e) {
		}
		
		if (AppPrefs.isIconThemeSet1()) {
			return 0;
		}
		else if (AppPrefs.isIconThemeSet2()) {
			return 1;
		}
		return 2;
	}
	
	public static void setWidgetDischargeColor(Context context, int widgetId, int color) {
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		// Same "#AARRGGBB" formatting as setWidgetChargeColor.
		prefs.putString(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_DISCHARGE_COLOR, new StringBuilder(), widgetId), String.format("#%08X", color));
		AppPrefs.applyEdits(prefs);
	}
	
	public static void setWidgetLabelText(Context context, int widgetId, String text) {
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		// The key is the resource string, "_" and the id. getWidgetLabelText reads the same key.
		prefs.putString(context.getString(ResourceIds2.PREFSKEY_WIDGET_LABEL_TEXT) + "_" + widgetId, text);
		AppPrefs.applyEdits(prefs);		
	}
	
	/**
	 * Falls back to "#00000000", fully transparent. A parse failure returns 0, which is the same
	 * colour.
	 */
	public static int getWidgetBgColor(Context context, int widgetId) {
		try {
			return Color.parseColor(AppPrefs.getPrefs().getString(context.getString(ResourceIds2.PREFSKEY_WIDGET_BG_COLOR) + widgetId, "#00000000"));
		} catch (Exception e) {
			return 0;
		}
	}
	
	public static void setWidgetEstAvgColor(Context context, int widgetId, int color) {
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		// Stores the estimate-average colour as an eight-digit hex string.
		prefs.putString(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_EST_AVG_COLOR, new StringBuilder(), widgetId), String.format("#%08X", color));
		AppPrefs.applyEdits(prefs);
	}	
		
	public static void setWidgetFontSize(Context context, int widgetId, String fontSize) {
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		// The string must parse as an int, because getWidgetFontSize calls Integer.parseInt on it.
		prefs.putString(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_FONT_SIZE, new StringBuilder(), widgetId), fontSize);
		AppPrefs.applyEdits(prefs);
	}
	
	/**
	 * Returns the int written by setWidgetBackground, or 14 when none is stored.
	 */
	public static int getWidgetBg(Context context, int widgetId) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return prefs.getInt(
				StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_BG, new StringBuilder(), widgetId),
		        14
			);
	}
	
	public static void setWidgetEstCurColor(Context context, int widgetId, int color) {
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		// Stores the estimate-current colour as "#AARRGGBB".
		prefs.putString(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_EST_CUR_COLOR, new StringBuilder(), widgetId), String.format("#%08X", color));
		AppPrefs.applyEdits(prefs);
	}
	
	public static void setWidgetLeft(Context context, int widgetId, String value) {
		// save the current configuration
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		// getWidgetLeft parses this string as an int.
		prefs.putString(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_LEFT, new StringBuilder(), widgetId), value);
		AppPrefs.applyEdits(prefs);
	}
	
	/**
	 * Parses the string written by setWidgetBottom, with the bottom resource default.
	 */
	public static int getWidgetBottom(Context context, int widget) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return Integer.parseInt(prefs.getString(
				StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_BOTTOM, new StringBuilder(), widget),
				context.getString(ResourceIds2.prefs_widget_bottom_default))
			);		
	}

	public static void setWidgetEstRtColor(Context context, int widgetId, int color) {
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		// Stores the estimate-rate colour as "#AARRGGBB".
		prefs.putString(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_EST_RT_COLOR, new StringBuilder(), widgetId), String.format("#%08X", color));
		AppPrefs.applyEdits(prefs);
	}
	
	public static void setWidgetRight(Context context, int widgetId, String value) {
		// save the current configuration
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		// getWidgetRight parses this string as an int.
		prefs.putString(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_RIGHT, new StringBuilder(), widgetId), value);
		AppPrefs.applyEdits(prefs);
	}

	/**
	 * Reads the same PREFSKEY_WIDGET_BOTTOM key as getWidgetBottom. Only the resource fallback
	 * differs.
	 */
	public static int getWidgetBottomLeft(Context context, int appWidgetId) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return Integer.parseInt(prefs.getString(
				StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_BOTTOM, new StringBuilder(), appWidgetId),
				context.getString(ResourceIds2.prefs_widget_bottom_left_default))
			);		
	}

	public static void setWidgetGraph2Color(Context context, int widgetId, int color) {
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		// Stores the second graph colour as "#AARRGGBB".
		prefs.putString(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_GRAPH2_COLOR, new StringBuilder(), widgetId), String.format("#%08X", color));
		AppPrefs.applyEdits(prefs);
	}
	
	public static void setWidgetScale(Context context, int widgetId, String scale) {
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		// getWidgetScale parses this string, so it should hold an integer such as "1".
		prefs.putString(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_SCALE, new StringBuilder(), widgetId), scale);
		AppPrefs.applyEdits(prefs);
	}
	
	/**
	 * Parses the string written by setWidgetBottomRight, with its own resource default.
	 */
	public static int getWidgetBottomRight(Context context, int appWidgetId) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return Integer.parseInt(prefs.getString(
				StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_BOTTOM_RIGHT, new StringBuilder(), appWidgetId),
				context.getString(ResourceIds2.prefs_widget_bottom_right_default))
			);		
	}

	public static void setWidgetGraphColor(Context context, int widgetId, int color) {
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		// Stores the main graph colour as "#AARRGGBB".
		prefs.putString(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_GRAPH_COLOR, new StringBuilder(), widgetId), String.format("#%08X", color));
		AppPrefs.applyEdits(prefs);
	}
	
	public static void setWidgetTop(Context context, int widgetId, String value) {
		// save the current configuration
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		// Read back by getWidgetTop and getWidgetTopLeft.
		prefs.putString(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_TOP, new StringBuilder(), widgetId), value);
		AppPrefs.applyEdits(prefs);
	}
	
	/**
	 * Parses the string written by setWidgetCenter, with the centre resource default.
	 */
	public static int getWidgetCenter(Context context, int widget) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return Integer.parseInt(prefs.getString(
				StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_CENTER, new StringBuilder(), widget),
				context.getString(ResourceIds2.prefs_widget_center_default))
			);		
	}
	
	public static void setWidgetGfxType(Context context, int widgetId, int value) {
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		// The int is stored as a string, which is what getWidgetGfxType parses.
		prefs.putString(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_GFX_TYPE, new StringBuilder(), widgetId), String.valueOf(value));
		AppPrefs.applyEdits(prefs);
	}
	
	public static void setWidgetTopRight(Context context, int widgetId, String value) {
		// save the current configuration
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		// Stored as a string that is later parsed as an int.
		prefs.putString(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_TOP_RIGHT, new StringBuilder(), widgetId), value);
		AppPrefs.applyEdits(prefs);
	}
	
	/**
	 * The fallback is opaque "#FF96FF8E". Any parse failure returns 0.
	 */
	public static int getWidgetChargeColor(Context context, int widgetId) {
		try {
			return Color.parseColor(AppPrefs.getPrefs().getString(context.getString(ResourceIds2.PREFSKEY_WIDGET_CHARGE_COLOR) + widgetId, "#FF96FF8E"));
		} catch (Exception e) {
			return 0;
		}
	}
	
	public static void setWidgetIcon(Context context, int widgetId, int icon) {
		// save the current configuration
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		// Stored as an int under the icon key, which getWidgetIcon and getWidgetIconBottom both
		// read.
		prefs.putInt(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_ICON, new StringBuilder(), widgetId), icon);
		AppPrefs.applyEdits(prefs);
	}
	
	/**
	 * An empty stored string falls back to the text_widget_label resource, so storing "" through
	 * setWidgetLabelText brings back the default label.
	 */
	public static String getWidgetLabelText(Context context, int widgetId) {
		String text = AppPrefs.getPrefs().getString(context.getString(ResourceIds2.PREFSKEY_WIDGET_LABEL_TEXT) + "_" + widgetId, "");
		if (text.length() == 0)
			text = context.getString(ResourceIds2.text_widget_label);
		return text;
	}
	
	public static void setWidgetIconTop(Context context, int widgetId, int icon) {
		// save the current configuration
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		// Writes the int that getWidgetIconTop reads.
		prefs.putInt(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_ICON_TOP, new StringBuilder(), widgetId), icon);
		AppPrefs.applyEdits(prefs);
	}
	
	/**
	 * The fallback is opaque "#FFFF6B66". Any parse failure returns 0.
	 */
	public static int getWidgetDischargeColor(Context context, int widgetId) {
		try {
			return Color.parseColor(AppPrefs.getPrefs().getString(context.getString(ResourceIds2.PREFSKEY_WIDGET_DISCHARGE_COLOR) + widgetId, "#FFFF6B66"));
		} catch (Exception e) {
			return 0;
		}
	}
	
	public static void setWidgetShortcut(Context context, int appWidgetId, int action) {
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		// Writes the int that getWidgetClickShortcut reads from "<key>_" plus the id.
		prefs.putInt(context.getString(ResourceIds2.PREFSKEY_WIDGET_SHORTCUT) + "_" + appWidgetId, action);
		AppPrefs.applyEdits(prefs);
	}
	
	/**
	 * The fallback is "#ff9090ff". Color.parseColor accepts lower-case hex, and a failure returns
	 * 0.
	 */
	public static int getWidgetEstAvgColor(Context context, int widgetId) {
		try {
			return Color.parseColor(AppPrefs.getPrefs().getString(context.getString(ResourceIds2.PREFSKEY_WIDGET_EST_AVG_COLOR) + widgetId, "#ff9090ff"));
		} catch (Exception e) {
			return 0;
		}
	}
	
	public static void setWidgetLabelShortcut(Context context, int appWidgetId, int action) {
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		// Writes the int that getWidgetLabelClickShortcut reads.
		prefs.putInt(context.getString(ResourceIds2.PREFSKEY_WIDGET_LABEL_SHORTCUT) + "_" + appWidgetId, action);
		AppPrefs.applyEdits(prefs);		
	}
	
	/**
	 * The fallback is "#ffff6060". Any parse failure returns 0.
	 */
	public static int getWidgetEstCurColor(Context context, int widgetId) {
		try {
			return Color.parseColor(AppPrefs.getPrefs().getString(context.getString(ResourceIds2.PREFSKEY_WIDGET_EST_CUR_COLOR) + widgetId, "#ffff6060"));
		} catch (Exception e) {
			return 0;
		}
	}
	
	public static void setWidgetLabel(Context context, int widgetId, int label) {
		// save the current configuration
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		// The int is saved as a string, because getWidgetLabel reads this key with getString and
		// parses it.
		prefs.putString(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_LABEL, new StringBuilder(), widgetId), String.valueOf(label));
		AppPrefs.applyEdits(prefs);
	}
	

	/**
	 * The fallback is "#ff60ff60". Any parse failure returns 0.
	 */
	public static int getWidgetEstRtColor(Context context, int widgetId) {
		try {
			return Color.parseColor(AppPrefs.getPrefs().getString(context.getString(ResourceIds2.PREFSKEY_WIDGET_EST_RT_COLOR) + widgetId, "#ff60ff60"));
		} catch (Exception e) {
			return 0;
		}
	}
	
	public static void setWidgetTextColor(Context context, int widgetId, int color) {
		SharedPreferences.Editor prefs = AppPrefs.getEditor();
		// Formats the colour as "#%08X" before storing it, like the other colour setters.
		prefs.putString(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_TEXT_COLOR, new StringBuilder(), widgetId), String.format("#%08X", color));
		AppPrefs.applyEdits(prefs);
	}
	
	/**
	 * The fallback is "0". The stored text comes from setWidgetFontSize and is parsed without a
	 * catch.
	 */
	public static int getWidgetFontSize(Context context, int widget) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return Integer.parseInt(prefs.getString(
				StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_FONT_SIZE, new StringBuilder(), widget),
				"0")
			);		
	}

	
	/**
	 * The fallback is opaque "#FF007FFF". Any parse failure returns 0.
	 */
	public static int getWidgetGraph2Color(Context context, int widgetId) {
		try {
			return Color.parseColor(AppPrefs.getPrefs().getString(context.getString(ResourceIds2.PREFSKEY_WIDGET_GRAPH2_COLOR) + widgetId, "#FF007FFF"));
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * The fallback is opaque "#FF33b5e5". Any parse failure returns 0.
	 */
	public static int getWidgetGraphColor(Context context, int widgetId) {
		try {
			return Color.parseColor(AppPrefs.getPrefs().getString(context.getString(ResourceIds2.PREFSKEY_WIDGET_GRAPH_COLOR) + widgetId, "#FF33b5e5"));
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * Uses the R.string key directly and defaults to true, so the grid is shown until the flag is
	 * stored as false.
	 */
	public static boolean isWidgetGfxGrid(Context context, int widgetId) {
		return AppPrefs.getPrefs().getBoolean(StringUtils.buildKey(context, R.string.PREFSKEY_WIDGET_GFX_GRID, new StringBuilder(), widgetId), true);
	}

	/**
	 * The padding getters read ints under their own R.string keys and return 0 when nothing is
	 * stored.
	 */
	public static int getWidgetPaddingTop(Context context, int widgetId) {
		return AppPrefs.getPrefs().getInt(StringUtils.buildKey(context, R.string.PREFSKEY_WIDGET_PADDING_TOP, new StringBuilder(), widgetId), 0);
	}

	public static int getWidgetPaddingBottom(Context context, int widgetId) {
		return AppPrefs.getPrefs().getInt(StringUtils.buildKey(context, R.string.PREFSKEY_WIDGET_PADDING_BOTTOM, new StringBuilder(), widgetId), 0);
	}

	public static int getWidgetPaddingLeft(Context context, int widgetId) {
		return AppPrefs.getPrefs().getInt(StringUtils.buildKey(context, R.string.PREFSKEY_WIDGET_PADDING_LEFT, new StringBuilder(), widgetId), 0);
	}

	public static int getWidgetPaddingRight(Context context, int widgetId) {
		return AppPrefs.getPrefs().getInt(StringUtils.buildKey(context, R.string.PREFSKEY_WIDGET_PADDING_RIGHT, new StringBuilder(), widgetId), 0);
	}

	/**
	 * Reads the flag that setGfxLegend writes; false until set.
	 */
	public static boolean isWidgetGfxLegend(Context context, int widgetId) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return prefs.getBoolean(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_GFX_LEGEND, new StringBuilder(), widgetId), false);
	}
	
	/**
	 * The key is the resource string plus the id. A missing value gives "0", and any parse failure
	 * also gives 0.
	 */
	public static int getWidgetGfxType(Context context, int widgetId) {
		try {
			return Integer.parseInt(AppPrefs.getPrefs().getString(context.getString(ResourceIds2.PREFSKEY_WIDGET_GFX_TYPE) + widgetId, "0"));
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * The fallback is the icon resource default, parsed as an int on each call.
	 */
	public static int getWidgetIcon(Context context, int widget) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return prefs.getInt(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_ICON, new StringBuilder(), widget),
				Integer.parseInt(context.getString(ResourceIds2.prefs_widget_icon_default)));
	}
	
	/**
	 * Reads the same PREFSKEY_WIDGET_ICON key as getWidgetIcon, so a stored icon is returned by
	 * both. Only the fallback resource differs.
	 */
	public static int getWidgetIconBottom(Context context, int widget) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return prefs.getInt(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_ICON, new StringBuilder(), widget), 
				Integer.parseInt(context.getString(ResourceIds2.prefs_widget_icon_bottom_default)));
	}
	
	/**
	 * Reads the int written by setWidgetIconTop, with the icon-top resource default.
	 */
	public static int getWidgetIconTop(Context context, int widgetId) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return prefs.getInt(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_ICON_TOP, new StringBuilder(), widgetId), 
				Integer.parseInt(context.getString(ResourceIds2.prefs_widget_icon_top_default)));
	}
	
	/**
	 * Parses the string written by setWidgetLeft, falling back to the left resource default.
	 */
	public static int getWidgetLeft(Context context, int widget) {
		SettingsStore prefs = AppPrefs.getPrefs();
		return Integer.parseInt(prefs.getString(
				StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_LEFT, new StringBuilder(), widget),
				context.getString(ResourceIds2.prefs_widget_left_default))
			);		
	}
}
