/*
 * Reads and writes per-widget display settings and supplies a set of unrelated static helpers.
 * Most methods use the store from AppSettings.getPrefs(), keyed by CommandBuilder.buildKey or by a
 * resource string with the widget id appended. They parse stored strings into ints or colors.
 * Setters take an editor from AppSettings.getEditor(), put one or two values, and pass it to
 * AppSettings.commit. The helpers cover gauge and tinted drawables, a translation animator with
 * the slide-out offsets of TranslationCalculator, and duration encoding that packs a value and a
 * unit tag into one long. There are also tolerant array copies, header checks, coroutine context
 * and yield helpers, and a baseline profile installer that records a timestamp file checked on the
 * next run.
 */
package app.core;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.lifecycle.LegacySavedStateHandleController$tryToAddRecreator$1;
import androidx.lifecycle.SavedStateHandleController;
import androidx.transition.Visibility;

import ccc71.tm.R;

import com.google.android.gms.common.Feature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import lib3c.lib3c_root;

/**
 * Everything is static except getGoneX and getGoneY. Those implement TranslationCalculator and
 * depend on the direction given to the constructor.
 */
public final class WidgetPrefs implements TranslationCalculator {

    /**
     * Chooses the vertical slide in getGoneY: 0 moves the view up by the container height, and any
     * other value moves it down. It is fixed at construction.
     */
    public final int mDirection;

    public static Context context;
    public static int sGeneration;

    /**
     * Filled lazily by recycleBitmapIfNotDefault on its first call with a non-recycled bitmap. It
     * then serves as the icon whose bitmap must not be recycled.
     */
    public static Drawable defaultIcon;
    /**
     * Shared zero-length result that copyToArray returns for empty collections, so no new array is
     * allocated in that case.
     */
    public static final Object[] EMPTY_ARRAY = new Object[0];

    public static final ObjectPool sObjectPool = new ObjectPool(29);

    public static final ObjectCache sCache = new ObjectCache(20);
    public static final Object sLock = new Object();
    public static Boolean sLazyFlag;
    public static final Feature APP_SET_ID_FEATURE = new Feature("app_set_id");
    public static final Feature[] FEATURES = {APP_SET_ID_FEATURE};

    public WidgetPrefs(int direction) {
        mDirection = direction;
    }

    /**
     * Stored as an int under the per-widget key. An unset key yields 14.
     */
    public static int getWidgetBgAlpha(Context ctx, int appWidgetId) {
        return AppSettings.getPrefs().getInt(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_BG, new StringBuilder(), appWidgetId), 14);
    }

    /**
     * Folds the existing context with ContextFolder(1), starting from the element. When the
     * existing context is EmptyContext.INSTANCE, the element itself (cast to a context) is the
     * whole result and no fold runs.
     */
    public static CoroutineContext plusContext(ContextElement element, CoroutineContext context) {
        CoroutineContext elementContext = (CoroutineContext) element;
        if (context == EmptyContext.INSTANCE) {
            return elementContext;
        }
        return (CoroutineContext) context.fold(elementContext, new ContextFolder(1));
    }

    /**
     * Single-element lookup: the element answers for its own key only. Keys are compared with
     * Equality.areEqual, and any other key gives null.
     */
    public static ContextElement getElement(ContextElement element, ContextKey key) {
        if (Equality.areEqual(element.getKey(), key)) {
            return element;
        }
        return null;
    }

    /**
     * Removing the element's own key leaves EmptyContext.INSTANCE. Removing any other key leaves
     * the element unchanged.
     */
    public static CoroutineContext minusKey(ContextElement element, ContextKey key) {
        if (Equality.areEqual(element.getKey(), key)) {
            return EmptyContext.INSTANCE;
        }
        return (CoroutineContext) element;
    }

    /**
     * Positions are stored as strings and parsed here. The default comes from a string resource. A
     * stored value that is not a decimal int makes Integer.parseInt throw NumberFormatException to
     * the caller; unlike the color getters, there is no catch.
     */
    public static int getWidgetBottom(Context ctx, int appWidgetId) {
        return Integer.parseInt(AppSettings.getPrefs().getString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_BOTTOM, new StringBuilder(), appWidgetId), ctx.getString(R.string.prefs_widget_bottom_default), false));
    }

    /**
     * Recycles a bitmap unless it is already recycled or it is the bitmap of the package manager's
     * default activity icon. That icon is cached in defaultIcon and shared, so recycling its
     * bitmap would break later draws of it.
     */
    public static void recycleBitmapIfNotDefault(Context ctx, Bitmap bitmap) {
        if (!bitmap.isRecycled()) {
            if (defaultIcon == null) {
                defaultIcon = ctx.getPackageManager().getDefaultActivityIcon();
            }

            // Only a BitmapDrawable default icon exposes a bitmap to compare. For other drawable
            // types the passed bitmap is always recycled.
            if (defaultIcon instanceof BitmapDrawable) {
                if (bitmap == ((BitmapDrawable) defaultIcon).getBitmap()) {
                    return;
                }
            }

            bitmap.recycle();
        }

    }

    public static int getWidgetBottomLeft(Context ctx, int appWidgetId) {
        return Integer.parseInt(AppSettings.getPrefs().getString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_BOTTOM, new StringBuilder(), appWidgetId), ctx.getString(R.string.prefs_widget_bottom_left_default), false));
    }

    public static int getWidgetBottomRight(Context ctx, int appWidgetId) {
        return Integer.parseInt(AppSettings.getPrefs().getString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_BOTTOM_RIGHT, new StringBuilder(), appWidgetId), ctx.getString(R.string.prefs_widget_bottom_right_default), false));
    }

    public static int getWidgetCenter(Context ctx, int appWidgetId) {
        return  Integer.parseInt(AppSettings.getPrefs().getString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_CENTER, new StringBuilder(), appWidgetId), ctx.getString(R.string.prefs_widget_center_default), false));
    }

    /**
     * Writes the same color under two keys. The first is per widget, with the zero-based field
     * shifted to one-based. The second comes from CommandBuilder.buildKey with the shifted field
     * in place of the widget id. getSingleColor reads only the first key.
     */
    public static void setSingleColor(Context ctx, int appWidgetId, int field, int value) {
        PrefsEditor prefs = AppSettings.getEditor();
        // Example: field 0 for widget 42 stores under the resource string followed by "_1_42".
        prefs.putInt(ctx.getString(R.string.PREFSKEY_SINGLE_COLORS) + "_" + (field + 1) + "_" + appWidgetId, value);
        prefs.putInt(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_SINGLE_COLORS, new StringBuilder(), field + 1), value);
        AppSettings.commit(prefs);
    }

    /**
     * Same two-key write as setSingleColor, for the percent colors read by getSinglePercentColor.
     */
    public static void setSinglePercentColor(Context ctx, int appWidgetId, int field, int value) {
        PrefsEditor prefs = AppSettings.getEditor();
        prefs.putInt(ctx.getString(R.string.PREFSKEY_SINGLE_PERCENT_COLORS) + "_" + (field + 1) + "_" + appWidgetId, value);
        prefs.putInt(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_SINGLE_PERCENT_COLORS, new StringBuilder(), field + 1), value);
        AppSettings.commit(prefs);
    }

    public static void setSingleWidgetIconTop(Context ctx, int appWidgetId, int value) {
        PrefsEditor prefs = AppSettings.getEditor();
        prefs.putInt(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_SINGLE_WIDGET_ICON_TOP, new StringBuilder(), appWidgetId), value);
        AppSettings.commit(prefs);
    }

    /**
     * Colors are stored as "#AARRGGBB" strings. If Color.parseColor rejects the stored string, the
     * exception is swallowed and 0 (fully transparent black) is returned instead of the default.
     */
    public static int getWidgetChargeColor(Context ctx, int appWidgetId) {
        int result = 0;
        try {
            result = Color.parseColor(AppSettings.getPrefs().getString(ctx.getString(R.string.PREFSKEY_WIDGET_CHARGE_COLOR) + appWidgetId, "#FF96FF8E", false));
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Gauge sizes are saved as decimal strings because the getters read them with getString and
     * Integer.parseInt.
     */
    public static void setWidgetEmptyGaugeSize(Context ctx, int appWidgetId, int value) {
        PrefsEditor prefs = AppSettings.getEditor();
        prefs.putString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_EMPTY_GAUGE_SIZE, new StringBuilder(), appWidgetId), String.valueOf(value));
        AppSettings.commit(prefs);
    }

    public static void setWidgetGaugeSize(Context ctx, int appWidgetId, int value) {
        PrefsEditor prefs = AppSettings.getEditor();
        prefs.putString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_GAUGE_SIZE, new StringBuilder(), appWidgetId), String.valueOf(value));
        AppSettings.commit(prefs);
    }

    /**
     * An empty stored label, including the unset case whose default is "", falls back to the
     * text_widget_label resource.
     */
    public static String getWidgetLabelText(Context ctx, int appWidgetId) {
        String text = AppSettings.getPrefs().getString(ctx.getString(R.string.PREFSKEY_WIDGET_LABEL_TEXT) + "_" + appWidgetId, "", false);
        if (text.length() != 0) {
            return text;
        }
        return ctx.getString(R.string.text_widget_label);
    }

    /**
     * Field is zero-based and stored one-based, matching setSingleColor. A missing key yields 0.
     */
    public static int getSingleColor(Context ctx, int appWidgetId, int field) {
        return AppSettings.getPrefs().getInt(ctx.getString(R.string.PREFSKEY_SINGLE_COLORS) + "_" + (field + 1) + "_" + appWidgetId, 0);
    }

    public static int getWidgetDischargeColor(Context ctx, int appWidgetId) {
        int result = 0;

        try {
            result = Color.parseColor(AppSettings.getPrefs().getString(ctx.getString(R.string.PREFSKEY_WIDGET_DISCHARGE_COLOR) + appWidgetId, "#FFFF6B66", false));
        } catch (Exception ex) {

        }

        return result;
    }

    /**
     * Defaults to "9" when unset, the same default as getWidgetGaugeSize.
     */
    public static int getWidgetEmptyGaugeSize(Context ctx, int appWidgetId) {
        return Integer.parseInt(AppSettings.getPrefs().getString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_EMPTY_GAUGE_SIZE, new StringBuilder(), appWidgetId), "9", false));
    }

    /**
     * Builds a C-style escaped string, one input byte at a time. Named control bytes, quotes and
     * backslash become two-character escapes, and printable ASCII is copied as is. Every other
     * byte, including all negative ones, becomes a backslash and three octal digits.
     */
    public static String escapeBytes(ByteSequence escaped) {
        StringBuilder sb = new StringBuilder(escaped.size());

        for (int i = 0; i < escaped.size(); ++i) {
            byte b = escaped.byteAt(i);
            switch (b) {
                case 7:
                    sb.append("\\a");
                    break;
                case 8:
                    sb.append("\\b");
                    break;
                case 9:
                    sb.append("\\t");
                    break;
                case 10:
                    sb.append("\\n");
                    break;
                case 11:
                    sb.append("\\v");
                    break;
                case 12:
                    sb.append("\\f");
                    break;
                case 13:
                    sb.append("\\r");
                    break;
                case 34:
                    sb.append("\\\"");
                    break;
                case 39:
                    sb.append("\\'");
                    break;
                case 92:
                    sb.append("\\\\");
                    break;
                default:
                    // Java bytes are signed, so values 0x80 to 0xFF arrive negative and fail this
                    // range test, which sends them to the octal branch.
                    if (b >= 32 && b <= 126) {
                        sb.append((char) b);
                    } else {
                        // octal escape for non-printable bytes
                        sb.append('\\');
                        // The byte is widened to int with sign extension, but each digit masks
                        // only two or three low bits, so the octal value matches the unsigned
                        // byte. Example: 0xE9 (-23) gives digits 3, 5, 1, i.e. "\351".
                        sb.append((char) ((b >>> 6 & 3) + 48));
                        sb.append((char) ((b >>> 3 & 7) + 48));
                        sb.append((char) ((b & 7) + 48));
                    }
            }
        }

        return sb.toString();
    }

    /**
     * Same two-key write as setSingleColor, for string toggle types read back by
     * getToggleTypeIndexed.
     */
    public static void setToggleTypes(Context ctx, int appWidgetId, int field, String value) {
        PrefsEditor prefs = AppSettings.getEditor();
        prefs.putString(ctx.getString(R.string.PREFSKEY_TOGGLE_TYPES) + "_" +(field + 1) + "_" + appWidgetId, value);
        prefs.putString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_TOGGLE_TYPES, new StringBuilder(), field + 1), value);
        AppSettings.commit(prefs);
    }

    public static int getWidgetEstAvgColor(Context ctx, int appWidgetId) {
        int result = 0;
        try {
            result = Color.parseColor(AppSettings.getPrefs().getString(ctx.getString(R.string.PREFSKEY_WIDGET_EST_AVG_COLOR) + appWidgetId, "#ff9090ff", false));
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * The int color is written as a string with "#%08X". Example: 0xFF33B5E5 becomes "#FF33B5E5",
     * the form Color.parseColor reads back. A negative int prints as its unsigned 32-bit hex.
     */
    public static void setWidgetBgColor(Context ctx, int appWidgetId, int val) {
        PrefsEditor prefs = AppSettings.getEditor();
        String key = CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_BG_COLOR, new StringBuilder(), appWidgetId);
        FormatHelper.putFormatted("#%08X", new Object[]{val}, prefs, key, prefs);
    }

    public static int getWidgetEstCurColor(Context ctx, int appWidgetId) {
        int result = 0;
        try {
            result = Color.parseColor(AppSettings.getPrefs().getString(ctx.getString(R.string.PREFSKEY_WIDGET_EST_CUR_COLOR) + appWidgetId, "#ffff6060", false));
        } catch (Exception ex) {

        }
        return result;
    }

    public static void setWidgetBg(Context ctx, int appWidgetId, int val) {
        PrefsEditor prefs = AppSettings.getEditor();
        String key = CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_BG, new StringBuilder(), appWidgetId);
        prefs.putInt(key, val);
        AppSettings.commit(prefs);
    }

    public static int getWidgetEstRtColor(Context ctx, int appWidgetId) {
        int result = 0;
        try {
            result = Color.parseColor(AppSettings.getPrefs().getString(ctx.getString(R.string.PREFSKEY_WIDGET_EST_RT_COLOR) + appWidgetId, "#ff60ff60", false));
        } catch (Exception ex) {

        }
        return result;
    }

    public static void setWidgetBottomText(int appWidgetId, Context ctx, String val) {
        PrefsEditor prefs =  AppSettings.getEditor();
        String key = CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_BOTTOM, new StringBuilder(), appWidgetId);
        prefs.putString(key, val);
        AppSettings.commit(prefs);
    }

    /**
     * Font size is parsed from a stored string. It defaults to 0 when unset.
     */
    public static int getWidgetFontSize(Context ctx, int appWidgetId) {
        return Integer.parseInt(AppSettings.getPrefs().getString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_FONT_SIZE, new StringBuilder(), appWidgetId), "0", false));
    }

    public static void setWidgetBottomRightText(int appWidgetId, Context ctx, String val) {
        PrefsEditor prefs =  AppSettings.getEditor();
        prefs.putString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_BOTTOM_RIGHT, new StringBuilder(), appWidgetId), val);
        AppSettings.commit(prefs);
    }

    public static int getWidgetGaugeSize(Context ctx, int appWidgetId) {
        return Integer.parseInt(AppSettings.getPrefs().getString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_GAUGE_SIZE, new StringBuilder(), appWidgetId), "9", false));
    }

    public static void setWidgetCenterText(int appWidgetId, Context ctx, String val) {
        PrefsEditor prefs =  AppSettings.getEditor();
        prefs.putString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_CENTER, new StringBuilder(), appWidgetId), val);
        AppSettings.commit(prefs);
    }

    /**
     * Graph refresh interval, stored as a string with default 600 and raised to at least 60.
     * Example: a stored "30" yields 60.
     */
    public static int getWidgetGfxRefreshRate(Context ctx) {
        int ret = Integer.parseInt(AppSettings.getPrefs().getString(ctx.getString(R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE), "600", false));
        if (ret < 60)
            ret = 60;
        return ret;
    }

    public static void setWidgetChargeColor(Context ctx, int appWidgetId, int val) {
        PrefsEditor prefs = AppSettings.getEditor();
        String key = CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_CHARGE_COLOR, new StringBuilder(), appWidgetId);
        FormatHelper.putFormatted("#%08X", new Object[]{val}, prefs, key, prefs);
    }

    public static int getWidgetGraph2Color(Context ctx, int appWidgetId) {
        int result = 0;
        try {
            result = Color.parseColor(AppSettings.getPrefs().getString(ctx.getString(R.string.PREFSKEY_WIDGET_GRAPH2_COLOR) + appWidgetId, "#FF007FFF", false));
        } catch (Exception ex) {

        }
        return result;
    }

    public static void setWidgetLabelTextValue(int appWidgetId, Context ctx, String val) {
        PrefsEditor prefs =  AppSettings.getEditor();
        prefs.putString(ctx.getString(R.string.PREFSKEY_WIDGET_LABEL_TEXT) + "_" + appWidgetId, val);
        AppSettings.commit(prefs);
    }

    public static int getWidgetGraphColor(Context ctx, int appWidgetId) {
        int result = 0;
        try {
            result = Color.parseColor(AppSettings.getPrefs().getString(ctx.getString(R.string.PREFSKEY_WIDGET_GRAPH_COLOR) + appWidgetId, "#FF33b5e5", false));
        } catch (Exception ex) {

        }
        return result;
    }

    public static void setWidgetDischargeColor(Context ctx, int appWidgetId, int val) {
        PrefsEditor prefs = AppSettings.getEditor();
        String key = CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_DISCHARGE_COLOR, new StringBuilder(), appWidgetId);
        FormatHelper.putFormatted("#%08X", new Object[]{val}, prefs, key, prefs);
    }

    /**
     * Grid lines are on by default. The legend in isWidgetGfxLegend is off by default.
     */
    public static boolean isWidgetGfxGrid(Context ctx, int appWidgetId) {
        return AppSettings.getPrefs().getBoolean(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_GFX_GRID, new StringBuilder(), appWidgetId), true);
    }

    public static void setWidgetEstAvgColor(Context ctx, int appWidgetId, int val) {
        PrefsEditor prefs = AppSettings.getEditor();
        String key = CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_EST_AVG_COLOR, new StringBuilder(), appWidgetId);
        FormatHelper.putFormatted("#%08X", new Object[]{val}, prefs, key, prefs);
    }

    public static boolean isWidgetGfxLegend(Context ctx, int appWidgetId) {
        return AppSettings.getPrefs().getBoolean(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_GFX_LEGEND, new StringBuilder(), appWidgetId), false);
    }

    public static void setWidgetEstCurColor(Context ctx, int appWidgetId, int val) {
        PrefsEditor prefs = AppSettings.getEditor();
        String key = CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_EST_CUR_COLOR, new StringBuilder(), appWidgetId);
        FormatHelper.putFormatted("#%08X", new Object[]{val}, prefs, key, prefs);
    }

    /**
     * The type is stored as a string. Parse failures are swallowed, so an unparsable value reads
     * as 0, the same as the default.
     */
    public static int getWidgetGfxType(Context ctx, int appWidgetId) {
        int result = 0;
        try {
            String val = AppSettings.getPrefs().getString(ctx.getString(R.string.PREFSKEY_WIDGET_GFX_TYPE) + appWidgetId, "0", false);
            result = Integer.parseInt(val);
        } catch (Exception ex) {

        }
        return result;
    }

    public static void setWidgetEstRtColor(Context ctx, int appWidgetId, int val) {
            PrefsEditor prefs = AppSettings.getEditor();
            String key = CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_EST_RT_COLOR, new StringBuilder(), appWidgetId);
            FormatHelper.putFormatted("#%08X", new Object[]{val}, prefs, key, prefs);
    }

    /**
     * The default icon index is parsed from a string resource on every call, even when a stored
     * int exists.
     */
    public static int getWidgetIcon(Context ctx, int appWidgetId) {
            return AppSettings.getPrefs().getInt(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_ICON, new StringBuilder(), appWidgetId), Integer.parseInt(ctx.getString(R.string.prefs_widget_icon_default)));
    }

    public static void setWidgetFontSizeText(int appWidgetId, Context ctx, String val) {
            PrefsEditor prefs = AppSettings.getEditor();
            prefs.putString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_FONT_SIZE, new StringBuilder(), appWidgetId), val);
            AppSettings.commit(prefs);
    }

    public static int getWidgetIconBottom(Context ctx, int appWidgetId) {
            return AppSettings.getPrefs().getInt(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_ICON, new StringBuilder(), appWidgetId), Integer.parseInt(ctx.getString(R.string.prefs_widget_icon_bottom_default)));
    }

    public static void setWidgetGraph2Color(Context ctx, int appWidgetId, int val) {
        PrefsEditor prefs = AppSettings.getEditor();
        String key = CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_GRAPH2_COLOR, new StringBuilder(), appWidgetId);
        FormatHelper.putFormatted("#%08X", new Object[]{val}, prefs, key, prefs);
    }

    public static int getWidgetIconTop(Context ctx, int appWidgetId) {
            return AppSettings.getPrefs().getInt(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_ICON_TOP, new StringBuilder(), appWidgetId), Integer.parseInt(ctx.getString(R.string.prefs_widget_icon_top_default)));
    }

    public static void setWidgetGraphColor(Context ctx, int appWidgetId, int val) {
        PrefsEditor prefs = AppSettings.getEditor();
        String key = CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_GRAPH_COLOR, new StringBuilder(), appWidgetId);
        FormatHelper.putFormatted("#%08X", new Object[]{val}, prefs, key, prefs);
    }

    public static int getWidgetLabelColor(Context ctx, int appWidgetId) {
        int result = 0;
        try {
            String val = AppSettings.getPrefs().getString(ctx.getString(R.string.PREFSKEY_WIDGET_LABEL_COLOR) + appWidgetId, "#00000000", false);
            result = Color.parseColor(val);
        } catch (Exception ex) {

        }
        return result;
    }

    public static void setWidgetGfxLegend(Context ctx, int appWidgetId, boolean val) {
        PrefsEditor prefs = AppSettings.getEditor();
        String key = CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_GFX_LEGEND, new StringBuilder(), appWidgetId);
        prefs.putBoolean(key, val);
        AppSettings.commit(prefs);
    }

    public static int getWidgetLeft(Context ctx, int appWidgetId) {
        return Integer.parseInt(AppSettings.getPrefs().getString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_LEFT, new StringBuilder(), appWidgetId), ctx.getString(R.string.prefs_widget_left_default), false));
    }

    public static void setWidgetGfxType(Context ctx, int appWidgetId, int val) {
        PrefsEditor prefs = AppSettings.getEditor();
        String key = CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_GFX_TYPE, new StringBuilder(), appWidgetId);
        prefs.putString(key, String.valueOf(val));
        AppSettings.commit(prefs);
    }

    /**
     * Linear search of the available widget list by id. It returns the localized name of the first
     * match, or "" when no entry has that id.
     */
    public static String getWidgetTypeName(Context ctx, int widgetType) {
        String widgetName = "";

        for (WidgetEntry entry : AppContext.get().getAvailableWidgets()) {
            if (entry.id == widgetType) {
                widgetName = ctx.getString(entry.nameRes);
                break;
            }
        }

        return widgetName;
    }

    public static void setWidgetIcon(Context ctx, int appWidgetId, int val) {
        PrefsEditor prefs = AppSettings.getEditor();
        prefs.putInt(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_ICON, new StringBuilder(), appWidgetId), val);
        AppSettings.commit(prefs);
    }

    public static int getWidgetPaddingBottom(Context ctx, int appWidgetId) {
        return AppSettings.getPrefs().getInt(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_PADDING_BOTTOM, new StringBuilder(), appWidgetId), 0);
    }

    public static void setWidgetIconTop(Context ctx, int appWidgetId, int val) {
        PrefsEditor prefs = AppSettings.getEditor();
        String key = CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_ICON_TOP, new StringBuilder(), appWidgetId);
        prefs.putInt(key, val);
        AppSettings.commit(prefs);
    }

    public static int getWidgetPaddingLeft(Context ctx, int appWidgetId) {
        return AppSettings.getPrefs().getInt(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_PADDING_LEFT, new StringBuilder(), appWidgetId), 0);
    }

    public static void setWidgetLabelColor(Context ctx, int appWidgetId, int val) {
        PrefsEditor prefs = AppSettings.getEditor();
        String key = CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_LABEL_COLOR, new StringBuilder(), appWidgetId);
        FormatHelper.putFormatted("#%08X", new Object[]{val}, prefs, key, prefs);
    }

    /**
     * Maps a widget mode to a gauge mode by adding one for 0 to 2. Any other input, including
     * negatives, maps to 2.
     */
    public static int normalizeGaugeMode(int widgetMode) {
        switch (widgetMode) {
            case 0: {
                return 1;
            }

            case 1: {
                return 2;
            }

            case 2: {
                return 3;
            }

            default: {
                return 2;
            }
        }
    }

    public static int getWidgetPaddingRight(Context ctx, int appWidgetId) {
        return AppSettings.getPrefs().getInt(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_PADDING_RIGHT, new StringBuilder(), appWidgetId), 0);
    }

    public static void setWidgetLeftText(int appWidgetId, Context ctx, String val) {
        PrefsEditor prefs = AppSettings.getEditor();
        prefs.putString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_LEFT, new StringBuilder(), appWidgetId), val);
        AppSettings.commit(prefs);
    }

    public static int getSinglePercentColor(Context ctx, int appWidgetId, int field) {
        return AppSettings.getPrefs().getInt(ctx.getString(R.string.PREFSKEY_SINGLE_PERCENT_COLORS) + "_" + (field + 1) + "_" + appWidgetId, 0);
    }

    /**
     * Returns false if the keyguard, power or activity manager, or the running-process list, is
     * unavailable. Otherwise the result starts as true and changes only when this process's pid
     * appears in the list.
     */
    public static boolean isUserPresentInForeground(Context context) {
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        if (keyguardManager == null) {
            return false;
        }
        PowerManager powerManager = context.getSystemService(PowerManager.class);
        if (powerManager == null) {
            return false;
        }
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        if (activityManager == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }

        boolean inForeground = true;

        // The loop stops at the first entry whose pid equals this process's pid. If none matches,
        // the initial true is returned.
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (android.os.Process.myPid() == processInfo.pid) {
                // While the screen is not interactive or the keyguard is locked, the result is
                // true whatever the process importance is.
                if (!powerManager.isInteractive() || keyguardManager.isKeyguardLocked()) {
                    inForeground = true;
                }

                else {
                    // With the screen interactive and unlocked, the result is false exactly when
                    // this process reports IMPORTANCE_FOREGROUND.
                    inForeground =
                            processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }

                break;
            }
        }

        return inForeground;
    }

    public static int getWidgetPaddingTop(Context ctx, int appWidgetId) {
        return AppSettings.getPrefs().getInt(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_PADDING_TOP, new StringBuilder(), appWidgetId), 0);
    }

    public static void setWidgetPaddingBottom(Context ctx, int appWidgetId, int val) {
        PrefsEditor prefs = AppSettings.getEditor();
        prefs.putInt(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_PADDING_BOTTOM, new StringBuilder(), appWidgetId), val);
        AppSettings.commit(prefs);
    }

    /**
     * Looks up the controller stored in the view model's tag map under
     * "androidx.lifecycle.savedstate.vm.tag" and attaches it to the lifecycle and registry. It
     * then either schedules recreation on the registry at once or defers it through an observer.
     * The choice depends on the lifecycle's current state.
     */
    public static final void attachHandleIfNeeded(ViewModelBase viewModel, StateRegistry registry, LifecycleHandle lifecycle) {
        HashMap tags = viewModel.tags;
        Object tag;
        if (tags == null) {
            tag = null;
        } else {
            // The tag map is read while holding its own monitor. A null map is treated as having
            // no tag.
            synchronized (tags) {
                tag = viewModel.tags.get("androidx.lifecycle.savedstate.vm.tag");
            }
        }
        SavedStateHandleController controller = (SavedStateHandleController) tag;
        if (controller != null && !controller.c_3) {
            controller.b(lifecycle, registry);
            LifecycleState state = ((androidx.lifecycle.a) lifecycle).c_3;
            // A state that is neither INITIALIZED nor at least STARTED defers the work to a
            // tryToAddRecreator observer, and the method returns. This keeps scheduleRecreation
            // from running in that state.
            if (state != LifecycleState.INITIALIZED && state.compareTo(LifecycleState.STARTED) < 0) {
                lifecycle.addObserver(new LegacySavedStateHandleController$tryToAddRecreator$1(lifecycle, registry));
                return;
            }
            // Reached for INITIALIZED or for states at or beyond STARTED.
            registry.scheduleRecreation();
        }
    }

    /**
     * Quality is parsed from a stored string. It defaults to 2.
     */
    public static int getWidgetQuality(Context ctx, int appWidgetId) {
        return Integer.parseInt(AppSettings.getPrefs().getString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_QUALITY, new StringBuilder(), appWidgetId), "2", false));
    }

    /**
     * Validates a header name by logging, not by throwing. It logs an error at the first character
     * outside '!' to '~' (codes 33 to 126); space, control and non-ASCII characters all fail. An
     * empty name logs a warning.
     */
    public static void checkHeaderName(String name) {
        if (name.length() > 0) {
            int i = 0;

            for (int length = name.length(); i < length; ++i) {
                // Example: "Content Type" fails at index 7 on the space and logs "Unexpected char
                // 0x20 at 7 in header name: Content Type".
                if ('!' > name.charAt(i) || name.charAt(i) >= 127) {
                    Log2.error(Text.format("Unexpected char %#04x at %d in header name: %s", (int) name.charAt(i), i, name));
                    break;
                }
            }

        } else {
            Log2.warn("name is empty");
        }
    }

    public static void setWidgetPaddingTop(Context ctx, int appWidgetId, int val) {
        PrefsEditor prefs = AppSettings.getEditor();
        prefs.putInt(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_PADDING_TOP, new StringBuilder(), appWidgetId), val);
        AppSettings.commit(prefs);
    }

    /**
     * Update interval, stored as a string with default 60. It is capped by
     * getWidgetGfxRefreshRate, which is never below 60. Example: a stored 900 with a graph rate of
     * 600 returns 600.
     */
    public static int getWidgetRefreshRate(Context ctx) {
        int ret = Integer.parseInt(AppSettings.getPrefs().getString(ctx.getString(R.string.PREFSKEY_WIDGET_REFRESH_RATE), "60", false));
        int max = getWidgetGfxRefreshRate(ctx);
        if (ret > max)
            ret = max;
        return ret;
    }

    public static void setWidgetRightText(int appWidgetId, Context ctx, String val) {
        PrefsEditor prefs = AppSettings.getEditor();
        prefs.putString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_RIGHT, new StringBuilder(), appWidgetId), val);
        AppSettings.commit(prefs);
    }

    /**
     * Header values may hold tab plus characters 32 to 126. Only the first bad character is
     * logged, and an empty value is accepted silently.
     */
    public static void checkHeaderValue(String value, String name) {
        int i = 0;
        for (int len = value.length(); i < len; ++i) {
            char c = value.charAt(i);
            if (c != '\t' && (' ' > c || c >= 127)) {
                String message = Text.format("Unexpected char %#04x at %d in %s value", (int) c, i, name);
                // The value itself is prefixed to the log message only when Text.isSensitiveName
                // reports the name as not sensitive. This keeps sensitive values out of the log.
                Log2.error(Equality.concat(Text.isSensitiveName(name) ? "" : Equality.concat(value, ": "), message));
                break;
            }
        }
    }

    public static int getWidgetRight(Context ctx, int appWidgetId) {
        return Integer.parseInt(AppSettings.getPrefs().getString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_RIGHT, new StringBuilder(), appWidgetId), ctx.getString(R.string.prefs_widget_right_default), false));
    }

    public static void setWidgetScaleText(int appWidgetId, Context ctx, String val) {
        PrefsEditor prefs = AppSettings.getEditor();
        prefs.putString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_SCALE, new StringBuilder(), appWidgetId), val);
        AppSettings.commit(prefs);
    }

    /**
     * Builds the animator that moves a view's translation from a start point to endX/endY. The
     * view is placed at the start point before returning. A position saved under
     * transition_position on the start view replaces the given start coordinates, so an
     * interrupted animation resumes from where the view actually is.
     */
    public static ObjectAnimator animateTranslation(
            View view,
            TransitionState startValues, int startLeft, int startTop,
            float terminalX, float terminalY,
            float endX, float endY,
            TimeInterpolator interpolator,
            Visibility transition
    ) {
        float terminalTransX = view.getTranslationX();
        float terminalTransY = view.getTranslationY();
        // The tag holds an int[2] of the left/top where an earlier animation stopped. The start
        // point becomes that position's offset from startLeft/startTop plus the current
        // translation. Example: tag [120, 40], start 100/30, translation 5/0 gives start
        // translation 25/10.
        int[] terminalPosition = (int[]) startValues.view.getTag(R.id.transition_position);
        if (terminalPosition != null) {
            terminalX = (float) (terminalPosition[0] - startLeft) + terminalTransX;
            terminalY = (float) (terminalPosition[1] - startTop) + terminalTransY;
        }

        // The layout position the view appears at, passed to the listener. With the example above:
        // 100 + round(25 - 5) = 120 and 30 + round(10 - 0) = 40.
        int terminalLeft = startLeft + Math.round(terminalX - terminalTransX);
        int terminalTop = startTop + Math.round(terminalY - terminalTransY);
        // Applied before the equality check, so even when null is returned the view sits at the
        // start translation.
        view.setTranslationX(terminalX);
        view.setTranslationY(terminalY);
        // No animator is needed when start and end coincide. Callers must accept null.
        if (terminalX == endX && terminalY == endY) {
            return null;
        }
        else {
            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
                    view,
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_X, terminalX, endX),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, terminalY, endY)
            );

            TranslationListener listener = new TranslationListener(
                    view,
                    startValues.view,
                    terminalLeft,
                    terminalTop,
                    terminalTransX,
                    terminalTransY
            );
            // One listener is registered both with the transition and as the animator's end and
            // pause listener, so it can update the start view and translation state at each of
            // those events.
            transition.a(listener);
            anim.addListener(listener);
            anim.addPauseListener(listener);
            anim.setInterpolator(interpolator);
            return anim;
        }
    }

    /**
     * Scale is parsed from a stored string. It defaults to 1.
     */
    public static int getWidgetScale(Context ctx, int appWidgetId) {
        return Integer.parseInt(AppSettings.getPrefs().getString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_SCALE, new StringBuilder(), appWidgetId), "1", false));
    }

    public static void setWidgetShortcut(Context ctx, int appWidgetId, int val) {
        PrefsEditor prefs = AppSettings.getEditor();
        prefs.putInt(ctx.getString(R.string.PREFSKEY_WIDGET_SHORTCUT) + "_" + appWidgetId, val);
        AppSettings.commit(prefs);
    }

    // tagged as milliseconds in the lowest bit
    public static final long durationOfMillis(long millis) {
        // reads force the duration classes to be initialized
        int unitCount = Durations.unitCount;
        // Neither local is used after the read.
        int formatStyle = DurationsJvm.formatStyle;
        // Shifts the value left one bit and sets the low bit. Example: 3 ms becomes 7. Millisecond
        // values beyond about ±4.6e18 overflow the shift.
        return (millis << 1) + 1L;
    }

    public static int getWidgetShortcut(Context ctx, int appWidgetId) {
        return AppSettings.getPrefs().getInt(ctx.getString(R.string.PREFSKEY_WIDGET_SHORTCUT) + "_" + appWidgetId, Integer.parseInt(ctx.getString(R.string.prefs_widget_click_default)));
    }

    public static void setWidgetLabelShortcut(Context ctx, int appWidgetId, int val) {
            PrefsEditor prefs = AppSettings.getEditor();
            prefs.putInt(ctx.getString(R.string.PREFSKEY_WIDGET_LABEL_SHORTCUT) + "_" + appWidgetId, val);
            AppSettings.commit(prefs);
    }

    /**
     * Converts milliseconds to the packed duration. Values that fit in nanoseconds use the
     * nanosecond form, and larger ones use the millisecond form.
     */
    public static final long millisToDuration(long millis) {
        // The bounds keep millis × 1,000,000 within ±4,611,686,018,426,999,999 ns, so shifting the
        // nanosecond value left one bit cannot overflow a long. Example: 1,500 ms becomes
        // 1,500,000,000 ns, encoded as 3,000,000,000.
        if (-4611686018426L <= millis && millis < 4611686018427L) {
            return durationOfNanos(millis * 1000000);
        }
        // Out-of-range input is passed through DurationRanges.clampMillis before tagging as
        // milliseconds.
        return durationOfMillis(DurationRanges.clampMillis(millis));
    }

    public static int getWidgetLabelShortcut(Context ctx, int appWidgetId) {
        return AppSettings.getPrefs().getInt(ctx.getString(R.string.PREFSKEY_WIDGET_LABEL_SHORTCUT) + "_" + appWidgetId, Integer.parseInt(ctx.getString(R.string.prefs_widget_label_click_default)));
    }

    public static void setWidgetLabelValue(Context ctx, int appWidgetId, int val) {
        PrefsEditor prefs = AppSettings.getEditor();
        prefs.putString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_LABEL, new StringBuilder(), appWidgetId), String.valueOf(val));
        AppSettings.commit(prefs);
    }

    // tagged as nanoseconds (lowest bit clear)
    public static final long durationOfNanos(long nanos) {
        // reads force the duration classes to be initialized
        int unitCount = Durations.unitCount;
        // Neither local is used after the read.
        int formatStyle = DurationsJvm.formatStyle;
        // Leaves the low bit clear. Example: 250 ns becomes 500. Nanosecond inputs must lie within
        // the range checked by millisToDuration and longToDuration, or the shift overflows.
        return nanos << 1;
    }

    /**
     * Label choice is parsed from a stored string. It defaults to 2.
     */
    public static int getWidgetLabel(Context ctx, int appWidgetId) {
        return Integer.parseInt(AppSettings.getPrefs().getString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_LABEL, new StringBuilder(), appWidgetId), "2", false));
    }

    public static void setWidgetLabelBg(Context ctx, int appWidgetId, boolean val) {
        PrefsEditor prefs = AppSettings.getEditor();
        prefs.putBoolean(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_LABEL_BG, new StringBuilder(), appWidgetId), val);
        AppSettings.commit(prefs);
    }

    public static boolean isWidgetLabelBg(Context ctx, int appWidgetId) {
        return AppSettings.getPrefs().getBoolean(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_LABEL_BG, new StringBuilder(), appWidgetId), false);
    }

    public static void setWidgetPercent(Context ctx, int appWidgetId, boolean val) {
        PrefsEditor prefs = AppSettings.getEditor();
        prefs.putBoolean(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_PERCENT, new StringBuilder(), appWidgetId), val);
        AppSettings.commit(prefs);
    }

    /**
     * A stored string wins when it parses as an int. A missing key (null) or an unparsable value
     * falls back to the current app theme: 0 for light, 1 for black, 2 otherwise.
     */
    public static int getToggleIconTheme(Context ctx, int appWidgetId) {
        try {
            String val = AppSettings.getPrefs().getString(ctx.getString(R.string.PREFSKEY_TOGGLE_ICON_THEME) + appWidgetId, null, false);
            if (val != null) {
                return Integer.parseInt(val);
            }
        } catch (Exception ex) {

        }

        return AppSettings.isLightTheme() ? 0 : (AppSettings.isBlackTheme() ? 1 : 2);
    }

    /**
     * Estimates the width in launcher cells from the provider's minWidth. Pixels are converted to
     * dp, then (dp + 30) / 70 is taken with integer division, floored at 2. An unknown widget id
     * returns 2.
     */
    public static int getWidgetCellWidth(Context ctx, int appWidgetId) {
        int result = 2;
        AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
        AppWidgetProviderInfo info = manager.getAppWidgetInfo(appWidgetId);
        if (info != null) {
            result = info.minWidth;
            float density = ctx.getResources().getDisplayMetrics().density;
            // Example: minWidth 330 px at density 1.5 gives 220 dp, then (220 + 30) / 70 = 3. A
            // 110 dp widget gives 140 / 70 = 2.
            result = (int) (result / density);
            result = (result + 30) / 70;
            if (result < 2) result = 2;
        }

        return result;
    }

    public static boolean isWidgetPercent(Context ctx, int appWidgetId) {
        return AppSettings.getPrefs().getBoolean(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_PERCENT, new StringBuilder(), appWidgetId), false);
    }

    public static void setWidgetGaugeCenterText(int appWidgetId, Context ctx, String val) {
        PrefsEditor prefs = AppSettings.getEditor();
        prefs.putString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_GAUGE_CENTER, new StringBuilder(), appWidgetId), val);
        AppSettings.commit(prefs);
    }

    /**
     * Gauge center selections default to -1 when unset, the same default getWidgetGaugeCenter2
     * uses.
     */
    public static int getWidgetGaugeCenter(Context ctx, int appWidgetId) {
        return Integer.parseInt(AppSettings.getPrefs().getString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_GAUGE_CENTER, new StringBuilder(), appWidgetId), "-1", false));
    }

    public static void setWidgetGaugeCenter2Text(int appWidgetId, Context ctx, String val) {
        PrefsEditor prefs = AppSettings.getEditor();
        prefs.putString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_GAUGE_CENTER2, new StringBuilder(), appWidgetId), val);
        AppSettings.commit(prefs);
    }

    /**
     * From SDK 34 the lookup goes through ActivityResultHelper. Older versions use the untyped
     * getParcelable.
     */
    public static Object getActivityResult(String parcelKey, Bundle bundle) {
        if (Build.VERSION.SDK_INT >= 34) {
            return ActivityResultHelper.get(parcelKey, bundle);
        }
        else {
            Parcelable data = bundle.getParcelable(parcelKey);
            // The older path returns the parcelable only if it is an ActivityResult. Any other
            // type, or a missing key, yields null.
            return ActivityResult.class.isInstance(data) ? data : null;
        }
    }

    public static int getWidgetGaugeCenter2(Context ctx, int appWidgetId) {
        return Integer.parseInt(AppSettings.getPrefs().getString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_GAUGE_CENTER2, new StringBuilder(), appWidgetId), "-1", false));
    }

    public static void setWidgetGaugeText(int appWidgetId, Context ctx, String val) {
        PrefsEditor prefs = AppSettings.getEditor();
        prefs.putString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_GAUGE, new StringBuilder(), appWidgetId), val);
        AppSettings.commit(prefs);
    }

    /**
     * Builds a two-layer rounded rectangle with corner radius 15 on every corner. With a null
     * inset the shape has no inner cutout, so each layer is a filled rounded rectangle.
     */
    public static LayerDrawable createGaugeDrawable(int color, int alpha, int xPadding) {
        RoundRectShape shape = new RoundRectShape(
                new float[] {15, 15, 15, 15, 15, 15, 15, 15},
                null,
                new float[] {15, 15, 15, 15, 15, 15, 15, 15}
        );
        ShapeDrawable background = new ShapeDrawable(shape);
        background.getPaint().setColor(color);
        background.setAlpha(alpha);
        // IconRegistry.adjustColor receives +80 under the dark theme and -80 otherwise. The result
        // colors the lower layer.
        int foregroundColor = AppSettings.isDarkTheme() ? 80 : -80;
        ShapeDrawable foreground = new ShapeDrawable(shape);
        foreground.getPaint().setColor(IconRegistry.adjustColor(color, foregroundColor, 0));
        foreground.setAlpha(alpha);
        // LayerDrawable draws in array order, so the variable named foreground (index 0) is
        // painted first and background (index 1) is painted over it.
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{foreground, background});
        // Both layers are inset xPadding vertically. The top layer is inset one more pixel on
        // every side, so a one-pixel rim of the adjusted color shows around the base color.
        drawable.setLayerInset(0, 0, xPadding, 0, xPadding);
        drawable.setLayerInset(1, 1, xPadding + 1, 1, xPadding + 1);
        return drawable;
    }

    public static int getWidgetSingleCenter(Context ctx, int appWidgetId) {
        return Integer.parseInt(AppSettings.getPrefs().getString(
                CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_GAUGE, new StringBuilder(), appWidgetId),
                ctx.getString(R.string.prefs_widget_single_center_default),
                false
        ));
    }

    public static void setWidgetTextColor(Context ctx, int appWidgetId, int color) {
        PrefsEditor prefs = AppSettings.getEditor();
        String key = CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_TEXT_COLOR, new StringBuilder(), appWidgetId);
        FormatHelper.putFormatted("#%08X", new Object[]{color}, prefs, key, prefs);
    }

    /**
     * Dark theme uses the color unchanged. Otherwise each RGB channel is halved and alpha forced
     * to 255. Example: 0xFF33B5E5 becomes r 25, g 90, b 114.
     */
    public static LayerDrawable createThemedGaugeDrawable(int color) {
        LayerDrawable drawable;
        LayerDrawable retDrawable;
        if (AppSettings.isDarkTheme()) {
            drawable = createGaugeDrawable(color, 255, 0);
            retDrawable = drawable;
        }
        else {
            int r = Color.red(color) / 2;
            int g = Color.green(color) / 2;
            int b = Color.blue(color) / 2;
            retDrawable = createGaugeDrawable(
                    Color.argb(255, r, g, b),
                    255,
                    0
            );
        }

        return retDrawable;
    }

    /**
     * Reverse of createThemedGaugeDrawable: halved channels under the dark theme, the original
     * color otherwise.
     */
    public static LayerDrawable createInvertedGaugeDrawable(int color) {
        if (AppSettings.isDarkTheme()) {
            int r = Color.red(color) / 2;
            int g = Color.green(color) / 2;
            int b = Color.blue(color) / 2;
            return createGaugeDrawable(
                    Color.argb(255, r, g, b),
                    255,
                    0
            );
        }

        return createGaugeDrawable(color, 255, 0);
    }

    /**
     * Same parse-or-zero pattern as the other color getters. The default is "#FF33b5e5".
     */
    public static int getWidgetTextColor(Context ctx, int appWidgetId) {
        int result = 0;
        try {
            result = Color.parseColor(AppSettings.getPrefs().getString(ctx.getString(R.string.PREFSKEY_WIDGET_TEXT_COLOR) + appWidgetId, "#FF33b5e5", false));
        } catch (Exception ex) {

        }
        return result;
    }

    public static void setWidgetTopText(int appWidgetId, Context ctx, String val) {
        PrefsEditor prefs = AppSettings.getEditor();
        prefs.putString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_TOP, new StringBuilder(), appWidgetId), val);
        AppSettings.commit(prefs);
    }

    public static int getWidgetTop(Context ctx, int appWidgetId) {
        return Integer.parseInt(AppSettings.getPrefs().getString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_TOP, new StringBuilder(), appWidgetId), ctx.getString(R.string.prefs_widget_top_default), false));
    }

    public static void setWidgetTopRightText(int appWidgetId, Context ctx, String val) {
        PrefsEditor prefs = AppSettings.getEditor();
        prefs.putString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_TOP_RIGHT, new StringBuilder(), appWidgetId), val);
        AppSettings.commit(prefs);
    }

    public static int getWidgetTopLeft(Context ctx, int appWidgetId) {
        return Integer.parseInt(AppSettings.getPrefs().getString(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_WIDGET_TOP, new StringBuilder(), appWidgetId), ctx.getString(R.string.prefs_widget_top_left_default), false));
    }

    public static String getToggleType(Context ctx, int appWidgetId) {
        return AppSettings.getPrefs().getString(ctx.getString(R.string.PREFSKEY_TOGGLE_TYPE) + "_" + appWidgetId, "-1", false);
    }

    /**
     * Copies a collection into a new Object[]. It trusts the iterator over size() and copes with
     * the collection growing or shrinking during iteration. An empty result is the shared
     * EMPTY_ARRAY.
     */
    public static final Object[] copyToArray(Collection<?> collection) {
        int size = collection.size();
        if (size == 0) {
            return EMPTY_ARRAY;
        }
        else {
            Iterator<?> iterator = collection.iterator();
            // A collection that reports elements but whose iterator is already exhausted also
            // gives EMPTY_ARRAY.
            if (!iterator.hasNext()) {
                return EMPTY_ARRAY;
            }
            else {
                Object[] result = new Object[size];
                int index = 0;

                while (true) {
                    result[index++] = iterator.next();
                    if (index >= result.length) {
                        if (!iterator.hasNext()) {
                            return result;
                        }

                        // collection grew while iterating: enlarge by half
                        int newSize = (index * 3 + 1) >>> 1;
                        // For large indexes index * 3 + 1 overflows, and the shift then gives a
                        // size no larger than index. The size is capped at Integer.MAX_VALUE - 2,
                        // and OutOfMemoryError is thrown when no growth is left. Example of normal
                        // growth: index 10 gives 31 >>> 1 = 15.
                        if (newSize <= index) {
                            if (index < (Integer.MAX_VALUE - 2)) {
                                newSize = Integer.MAX_VALUE - 2;
                            }
                            else {
                                throw new OutOfMemoryError();
                            }
                        }

                        // The array is enlarged only when it is full and the iterator still has
                        // elements. Otherwise the loop returns.
                        result = Arrays.copyOf(result, newSize);
                    }
                    else if (!iterator.hasNext()) {
                        // The iterator ended before the array filled, so the result is trimmed to
                        // the number of elements actually read.
                        return Arrays.copyOf(result, index);
                    }
                }
            }
        }
    }

    /**
     * Fills the caller's array when size() fits. It places null right after the last element when
     * space remains. Otherwise it allocates an array of the same component type, grows it as in
     * copyToArray if the iterator yields more, and trims it if the iterator yields fewer.
     */
    public static final Object[] copyToTypedArray(Collection<?> collection, Object[] array) {
        int size = collection.size();
        if (size == 0) {
            // For an empty collection the passed array is returned with only slot 0 cleared.
            if (array.length > 0) {
                array[0] = null;
            }
        }
        else {
            Iterator<?> iterator = collection.iterator();
            if (!iterator.hasNext()) {
                if (array.length > 0) {
                    array[0] = null;
                }
            }
            else {
                Object[] target;
                if (size <= array.length) {
                    target = array;
                }
                else {
                    // Array.newInstance keeps the runtime component type, so a String[] argument
                    // yields a String[] result.
                    target = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
                }

                int index = 0;

                while (true) {
                    target[index++] = iterator.next();
                    if (index >= target.length) {
                        if (!iterator.hasNext()) {
                            return target;
                        }

                        // collection grew while iterating: enlarge by half
                        int newSize = (index * 3 + 1) >>> 1;
                        if (newSize <= index) {
                            if (index < (Integer.MAX_VALUE - 2)) {
                                newSize = Integer.MAX_VALUE - 2;
                            }
                            else {
                                throw new OutOfMemoryError();
                            }
                        }

                        target = Arrays.copyOf(target, newSize);
                    }
                    else if (!iterator.hasNext()) {
                        // When the caller's array is still the target and elements ran out early,
                        // the next slot is set to null and the same array is returned. The array
                        // is not trimmed.
                        if (target == array) {
                            array[index] = null;
                            return array;
                        }

                        return Arrays.copyOf(target, index);
                    }
                }
            }
        }

        // Reached only by the two empty-collection branches.
        return array;
    }

    public static String getToggleTypeIndexed(Context ctx, int appWidgetId, int field) {
        return AppSettings.getPrefs().getString(ctx.getString(R.string.PREFSKEY_TOGGLE_TYPES) + "_" + (field + 1) + "_" + appWidgetId, "-1", false);
    }

    /**
     * Single-widget bottom icon defaults to a resource value. The top icon in
     * getSingleWidgetIconTop defaults to -1.
     */
    public static int getSingleWidgetIconBottom(Context ctx, int appWidgetId) {
        return AppSettings.getPrefs().getInt(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_SINGLE_WIDGET_ICON_BOTTOM, new StringBuilder(), appWidgetId), Integer.parseInt(ctx.getString(R.string.prefs_widget_single_icon_default)));
    }

    public static int getSingleWidgetIconTop(Context ctx, int appWidgetId) {
        return AppSettings.getPrefs().getInt(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_SINGLE_WIDGET_ICON_TOP, new StringBuilder(), appWidgetId), -1);
    }

    /**
     * Parse failures return 0, as in the color getters.
     */
    public static int getWidgetTopRightColor(Context ctx, int appWidgetId) {
        int result = 0;
        try {
            String val = AppSettings.getPrefs().getString(ctx.getString(R.string.PREFSKEY_WIDGET_TOP_RIGHT) + appWidgetId, ctx.getString(R.string.prefs_widget_top_right_default), false);
            result = Integer.parseInt(val);
        } catch (Exception ex) {

        }
        return result;
    }

    public static void setSingleWidgetIconBottom(Context ctx, int appWidgetId, int value) {
        PrefsEditor prefs = AppSettings.getEditor();
        prefs.putInt(CommandBuilder.buildKey(ctx, R.string.PREFSKEY_SINGLE_WIDGET_ICON_BOTTOM, new StringBuilder(), appWidgetId), value);
        AppSettings.commit(prefs);
    }

    /**
     * Resolves the widget type. A known type id strictly between 0 and the length of type map 8 is
     * translated through that map. Otherwise the type is inferred from the provider's initial
     * layout, and a missing provider falls back to 8 for id -200 and 1 for any other id.
     */
    public static int getWidgetType2(Context ctx, int appWidgetId) {
        int widgetType = AppContext.get().getWidgetType(appWidgetId);
        // Type 0 and out-of-range ids skip the map and fall through to the layout check.
        if (widgetType > 0 && widgetType < RefreshTypeUtils.getTypeMap(8).length) {
            return RefreshTypeUtils.getTypeMap(8)[widgetType];
        }
        else {
            AppWidgetProviderInfo info = AppWidgetManager.getInstance(
                    ctx == null ?
                            lib3c_root.getAppContext() :
                            ctx.getApplicationContext()
            ).getAppWidgetInfo(appWidgetId);
            if (info != null) {
                // Four specific layouts map to 2, 8, 3 and 4. Any other layout yields 1.
                return info.initialLayout == R.layout.pmw_widget_1x1_s3 ? 2 :
                        (info.initialLayout == R.layout.at_widget_single_1x1 ? 8 :
                                (info.initialLayout == R.layout.pmw_widget_2x1_ds_s3 ? 3 :
                                        (info.initialLayout == R.layout.at_widget_graph ? 4 : 1)
                                )
                        );
            }
            else {
                return appWidgetId == -200 ? 8 : 1;
            }
        }
    }

    /**
     * For units ordered at or before SECONDS, the int is converted straight to nanoseconds. Even
     * Integer.MAX_VALUE seconds is about 2.1e18 ns, below the nanosecond bound. Larger units go
     * through the range-checked longToDuration.
     */
    public static final long intToDuration(int value, DurationUnitKind unit) {
        if (unit.compareTo(DurationUnitKind.SECONDS) <= 0) {
            return durationOfNanos(TimeUnit.NANOSECONDS.convert(value, unit.timeUnit));
        }
        return longToDuration(value, unit);
    }

    /**
     * Renders the drawable resource into an ARGB_8888 bitmap, recolored to the given color with
     * the original alpha kept. A resource that fails to load gives an empty BitmapDrawable, not
     * null.
     */
    public static BitmapDrawable createTintedDrawable(Context ctx, int resId, int color) {
        Drawable drawable = null;
        try {
            drawable = ctx.getDrawable(resId);
        } catch (Exception ex) {

        }
        if (drawable != null) {
            // The bitmap and the drawable bounds both use the intrinsic size, so the drawing fills
            // the bitmap exactly.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // replaces the RGB channels with the given color, keeping alpha
            float[] matrix = {0.0F, 0.0F, 0.0F, 0.0F, (0xff0000 & color) >> 16, 0.0F, 0.0F, 0.0F, 0.0F, (0xff00 & color) >> 8,
                    0.0F, 0.0F, 0.0F, 0.0F, color & 0xff, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.setColorFilter(new ColorMatrixColorFilter(matrix));
            drawable.draw(canvas);
            // The filter is removed after drawing, so the drawable object is not left tinted.
            drawable.setColorFilter(null);
            return new BitmapDrawable(ctx.getResources(), bitmap);
        }
        return new BitmapDrawable();
    }

    /**
     * True only when the error has a cause and its message contains "getsockname failed". A null
     * message gives false.
     */
    public static final boolean isGetsocknameError(AssertionError error) {
        Logger logger = NetLog.logger;
        if (error.getCause() != null) {
            String message = error.getMessage();
            if (message != null ? StringOps.contains(message, "getsockname failed", false) : false) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts value in the given unit to the packed duration. It uses nanoseconds when the value
     * fits within ±4,611,686,018,426,999,999 ns, and otherwise milliseconds after clamping.
     */
    public static final long longToDuration(long value, DurationUnitKind unit) {
        TimeUnit sourceUnit = unit.timeUnit;
        TimeUnit nanos = TimeUnit.NANOSECONDS;
        // The nanosecond limit is expressed in the source unit, truncating. Example: for
        // MILLISECONDS it is 4,611,686,018,426, the same bound millisToDuration uses.
        long maxInUnit = sourceUnit.convert(4611686018426999999L, nanos);
        if (-maxInUnit <= value && value <= maxInUnit) {
            return durationOfNanos(nanos.convert(value, sourceUnit));
        }
        // TimeUnit.convert saturates at Long.MAX_VALUE or Long.MIN_VALUE on overflow. The
        // millisecond value passed to clampMillis is therefore at worst saturated, never wrapped.
        return durationOfMillis(DurationRanges.clampMillis(TimeUnit.MILLISECONDS.convert(value, sourceUnit)));
    }

    /**
     * Subtraction binds tighter than >>>. The low 32 bits of value × 58728449 are multiplied by
     * 8380417 as a long and subtracted from value, and the difference is shifted right unsigned by
     * 32. The high word is returned as an int.
     */
    public static int hashLong(long value) {
        return (int) (value - (int) (58728449L * value) * 8380417L >>> 32);
    }

    /**
     * Yields the current coroutine. Without a DispatchedContinuation it returns Unit at once and
     * does not suspend. Otherwise the continuation is queued with Unit as its value and
     * COROUTINE_SUSPENDED is returned.
     */
    public static final Object suspendYieldNow(SuspendContinuation completion) {
        CoroutineContext context = completion.getContext();
        KotlinExtensions.checkContext(context);
        ContinuationRef intercepted = ContinuationUtils.intercepted(completion);
        final DispatchedContinuation cont = intercepted instanceof DispatchedContinuation ?
                (DispatchedContinuation) intercepted : null;

        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        Object result;
        UnitValue unit = UnitValue.INSTANCE;
        // Covers continuations that are not DispatchedContinuation instances, where no dispatcher
        // is known to requeue them.
        if (cont == null) {
            result = unit;
        }
        else {
            CoroutineDispatcher dispatcher = cont.dispatcher;
            if (dispatcher.isDispatchNeeded(context)) {
                cont.value = unit;
                cont.resumeMode = 1;
                dispatcher.dispatch(context, cont);
            } else {
                // When the dispatcher reports that no dispatch is needed, it is still asked to
                // dispatch. The context then carries a YieldContext, which the dispatcher can
                // inspect.
                CoroutineContext yieldContext = context.plus(new YieldContext(YieldContext.Key));
                cont.value = unit;
                cont.resumeMode = 1;
                dispatcher.dispatch(yieldContext, cont);
            }

            result = suspended;
        }

        // Either branch's result is returned as is.
        return result == suspended ? result : unit;
    }

    /**
     * Installs the app's baseline profile into the device profile directory. Steps: optional skip
     * check against a stored timestamp; destination checks; read the profile asset and, on some
     * SDKs, its metadata; serialize; write under a file lock; on success record the package
     * lastUpdateTime. Each failure is reported through callback or report with a numeric code, and
     * ProfileStatus.setInstalled is called on every return path except the two unsupported-device
     * returns.
     */
    public static void installProfile(
            Context context,
            Executor executor,
            ProfileCallback callback,
            boolean forceInstall
    ) {
        Context appContext = context.getApplicationContext();
        String packageName = appContext.getPackageName();
        ApplicationInfo applicationInfo = appContext.getApplicationInfo();
        AssetManager assetManager = appContext.getAssets();
        File apk = new File(applicationInfo.sourceDir);
        String apkName = apk.getName();

        PackageManager pm = context.getPackageManager();

        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ex) {
            // A missing package reports code 7 with the exception and stops before any file is
            // touched.
            callback.onResult(7, ex);
            ProfileStatus.setInstalled(context, false);
            return;
        }

        File filesDir = context.getFilesDir();
        // Unless forced, the install is skipped when the timestamp file holds exactly
        // packageInfo.lastUpdateTime. A package update changes that time and so triggers
        // reinstalling.
        if (!forceInstall) {
            File profileWrittenFor =
                    new File(filesDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");
            boolean writtenForLastUpdateTimeMatches = false;
            if (profileWrittenFor.exists()) {
                try {
                    long storedLastUpdateTime;
                    try (DataInputStream dis = new DataInputStream(new FileInputStream(profileWrittenFor))) {
                        storedLastUpdateTime = dis.readLong();
                    }
                    // An unreadable or short timestamp file throws IOException, which is
                    // swallowed. The flag stays false and installation proceeds.
                    writtenForLastUpdateTimeMatches =
                            storedLastUpdateTime == packageInfo.lastUpdateTime;
                    if (writtenForLastUpdateTimeMatches) {
                        callback.onResult(2, null);
                    }
                } catch (IOException ignored) {
                }
            }

            if (writtenForLastUpdateTimeMatches) {
                Log.d("ProfileInstaller", "Skipping profile installation for " + context.getPackageName());
                ProfileStatus.setInstalled(context, false);
                return;
            }
        }

        Log.d("ProfileInstaller", "Installing profile for " + context.getPackageName());
        byte[] profileMagic = Equality.PROFILE_MAGIC;
        // Destination is /data/misc/profiles/cur/0/<package>/primary.prof.
        File dest = new File(new File("/data/misc/profiles/cur/0", packageName), "primary.prof");
        ProfileWriter instance = new ProfileWriter(assetManager, executor, callback, apkName, dest);
        byte[] version = instance.version;
        // A writer with no version bytes stops the install and reports code 3 with the SDK level.
        if (version == null) {
            instance.report(3, Build.VERSION.SDK_INT);
            ProfileStatus.setInstalled(context, false);
            return;
        }

        // The destination must be writable if present, or creatable if absent. Otherwise code 4 is
        // reported and nothing is read.
        if (dest.exists()) {
            if (!dest.canWrite()) {
                instance.report(4, null);
                ProfileStatus.setInstalled(context , false);
                return;
            }
        } else {
            try {
                if (!dest.createNewFile()) {
                    instance.report(4, null);
                    ProfileStatus.setInstalled(context, false);
                    return;
                }
            } catch (IOException ex) {
                instance.report(4, null);
                ProfileStatus.setInstalled(context, false);
                return;
            }
        }

        // Marks the writer as usable. The later serialize and write stages check this flag.
        instance.supported = true;
        FileInputStream inputStream;
        try {
            inputStream = instance.openAsset(assetManager, "dexopt/baseline.prof");
        } catch (FileNotFoundException ex) {
            callback.onResult(6, ex);
            inputStream = null;
        } catch (IOException ex) {
            callback.onResult(7, ex);
            inputStream = null;
        }

        if (inputStream != null) {
            ProfileEntry[] profileEntries = null;

            try {
                // The asset's first 4 bytes must equal PROFILE_MAGIC, or the IllegalStateException
                // is reported as code 8. The next 4 bytes are the stored profile's version, passed
                // to readProfile.
                if (!Arrays.equals(profileMagic, StreamIo.readBytes(4, inputStream))) {
                    throw new IllegalStateException("Invalid magic");
                }

                // Any failure here leaves profileEntries null, so instance.entries ends up null
                // and nothing is written.
                profileEntries = Equality.readProfile(inputStream, StreamIo.readBytes(4, inputStream), instance.executor);
            } catch (IOException ex) {
                callback.onResult(7, ex);
            } catch (IllegalStateException ex) {
                callback.onResult(8, ex);
            } finally {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    callback.onResult(7, ex);
                }
            }

            instance.entries = profileEntries;
        }

        ProfileEntry[] profileEntries = instance.entries;
        if (profileEntries != null) {
            int sdk = Build.VERSION.SDK_INT;
            // Metadata from baseline.profm is merged only on SDK 31 and above or SDK 24 and 25.
            // Other levels use the entries as read.
            if (sdk >= 31 || sdk == 24 || sdk == 25) {
                ProfileWriter withMeta;
                try (FileInputStream metaStream = instance.openAsset(assetManager, "dexopt/baseline.profm")) {
                    if (metaStream != null) {
                        if (!Arrays.equals(
                                Equality.PROFILE_VERSION_MAGIC,
                                StreamIo.readBytes(4, metaStream))
                        ) {
                            throw new IllegalStateException("Invalid magic");
                        }

                        // readProfileMeta combines the metadata with the entries already read and
                        // the writer's version, and replaces instance.entries with the result.
                        instance.entries = Equality.readProfileMeta(metaStream, StreamIo.readBytes(4, metaStream), version, profileEntries);
                        withMeta = instance;
                    } else {
                        withMeta = null;
                    }
                } catch (FileNotFoundException ex) {
                    callback.onResult(9, ex);
                    withMeta = null;
                } catch (IOException ex) {
                    callback.onResult(7, ex);
                    withMeta = null;
                } catch (IllegalStateException ex) {
                    // Bad metadata clears the entries, so a profile without valid metadata is
                    // never written on these SDKs.
                    instance.entries = null;
                    callback.onResult(8, ex);
                    withMeta = null;
                }

                if (withMeta != null) {
                    instance = withMeta;
                }
            }
        }

        ProfileCallback callback2 = instance.callback;
        ProfileEntry[] entries = instance.entries;
        version = instance.version;
        if (entries != null && version != null) {
            if (!instance.supported) {
                Log2.info("This device doesn't support aot. Did you call deviceSupportsAotProfile()?");
                return;
            }

            // The output layout is PROFILE_MAGIC, then the writer's version bytes, then the
            // encoded entries. If writeProfileEntries returns false, code 5 is reported and
            // compiled stays null.
            try (ByteArrayOutputStream bs = new ByteArrayOutputStream()) {
                bs.write(profileMagic);
                bs.write(version);
                if (!Equality.writeProfileEntries(bs, version, entries)) {
                    callback2.onResult(5, null);
                } else {
                    instance.compiled = bs.toByteArray();
                }
            } catch (IOException ex) {
                callback2.onResult(7, ex);
            } catch (IllegalStateException ex) {
                callback2.onResult(8, ex);
            }

            // The parsed entries are dropped once serialized, whatever the outcome.
            instance.entries = null;
        }

        byte[] compiled = instance.compiled;
        boolean success = false;
        if (compiled != null) {
            if (!instance.supported) {
                Log2.info("This device doesn't support aot. Did you call deviceSupportsAotProfile()?");
                return;
            }

            try {
                try (InputStream profileIs = new ByteArrayInputStream(compiled);
                     FileOutputStream stream = new FileOutputStream(instance.dest);
                     FileChannel channel = stream.getChannel();
                     FileLock lock = channel.tryLock()) {
                    // FileChannel.tryLock returns null when another program holds an overlapping
                    // lock. Writing then stops with an IOException, reported as code 7.
                    if (lock == null || !lock.isValid()) {
                        throw new IOException(
                                "Unable to acquire a lock on the underlying file channel."
                        );
                    }

                    // Copies the serialized profile in 512-byte chunks. Code 1 is reported after
                    // the last chunk.
                    byte[] buffer = new byte[512];
                    while (true) {
                        int read = profileIs.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        stream.write(buffer, 0, read);
                    }
                    instance.report(1, null);
                }
                // Set only after the resources close without error, so a failure while closing or
                // unlocking still counts as failure.
                success = true;
            } catch (FileNotFoundException ex) {
                instance.report(6, ex);
            } catch (IOException ex) {
                instance.report(7, ex);
            } finally {
                // The serialized bytes and entries are released whether or not the write
                // succeeded.
                instance.compiled = null;
                instance.entries = null;
            }
        }

        // The timestamp is recorded only after a successful write. A failed install is retried on
        // the next call.
        if (success) {
            writeProfileTimestamp(packageInfo, filesDir);
        }

        // Marked installed only when the install was forced and succeeded. Skips and unforced
        // successes record false.
        ProfileStatus.setInstalled(context, success && forceInstall);
    }

    /**
     * Writes lastUpdateTime as an 8-byte big-endian long, the format installProfile reads back
     * with readLong. Any failure to open or write is ignored, which only means the next run
     * installs again.
     */
    public static void writeProfileTimestamp(PackageInfo info, File baseDir) {
        File file = new File(baseDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");
        FileOutputStream target = null;

        try {
            target = new FileOutputStream(file);
        } catch (FileNotFoundException ignored) {

        }

        if (target != null) {
            try {
                DataOutputStream out = new DataOutputStream(target);

                try {
                    // If the write fails, the stream is closed before the error is rethrown. A
                    // close failure is attached as suppressed so the write error stays primary.
                    out.writeLong(info.lastUpdateTime);
                }
                catch (Throwable writeError) {
                    try {
                        out.close();
                    }
                    catch (Throwable closeError) {
                        writeError.addSuppressed(closeError);
                    }

                    throw writeError;
                }

                // Normal-path close. An IOException here is swallowed by the outer catch.
                out.close();
            }
            catch (IOException ignored) {

            }

        }
    }

    // MurmurHash3 mixing of a single block
    public static int smear(int value) {
        // Multiplies by -862048943 in long arithmetic and truncates to int, which matches wrapping
        // int multiplication. It then rotates left by 15 and multiplies by 461845907 the same way.
        return (int) (Integer.rotateLeft((int) (value * -862048943L), 15) * 461845907L);
    }

    /**
     * The background color defaults to fully transparent ("#00000000"). Parse failures also give
     * 0.
     */
    public static int getWidgetBgColor(Context ctx, int appWidgetId) {
        int result = 0;
        try {
            result = Color.parseColor(AppSettings.getPrefs().getString(ctx.getString(R.string.PREFSKEY_WIDGET_BG_COLOR) + appWidgetId, "#00000000", false));
        } catch (Exception ex) {

        }

        return result;
    }

    /**
     * Builds a HeaderSet from alternating names and values. An odd count or any null entry logs a
     * warning and returns null. Each entry is trimmed, and each pair is checked with
     * checkHeaderName and checkHeaderValue; those only log, so invalid characters still reach the
     * result.
     */
    public static HeaderSet parseHeaders(String... headers) {

            if (headers.length % 2 != 0) {
                Log2.warn("Expected alternating header names and values");
                return null;
            }
            else {
                // Works on a clone, so trimming never alters the caller's array.
                String[] namesAndValues = headers.clone();

                for (int i = 0; i < namesAndValues.length; ++i) {
                    if(namesAndValues[i] == null){
                        Log2.warn("Headers cannot be null");
                        return null;
                    }
                    namesAndValues[i] = StringOps.trim(namesAndValues[i]).toString();
                }

                // last is the final index reached stepping by 2 from 0 through length - 1. The
                // loop visits every name at an even index, and its value follows at the odd index.
                int last = Progressions.lastOf(0, namesAndValues.length - 1, 2);
                if (last >= 0) {
                    int index = 0;

                    while (true) {
                        int next = index + 2;
                        String name = namesAndValues[index];
                        String value = namesAndValues[index + 1];
                        checkHeaderName(name);
                        checkHeaderValue(value, name);
                        if (index == last) {
                            break;
                        }

                        index = next;
                    }
                }

                return new HeaderSet(namesAndValues);
            }
    }

    @Override
    public float getGoneX(View view, ViewGroup group) {
        // No horizontal movement: the gone position keeps the current X translation.
        return view.getTranslationX();
    }

    @Override
    public final float getGoneY(View view, ViewGroup group) {
        // Offsets by the full container height from the current translation. Direction 0 moves up,
        // and every other value moves down. Example: translation 0 in a 400 px container gives
        // -400 for direction 0 and 400 otherwise.
        switch (mDirection) {
            case 0:
                return view.getTranslationY() - group.getHeight();
            default:
                return view.getTranslationY() + group.getHeight();
        }
    }
}
