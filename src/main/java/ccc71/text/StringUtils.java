package ccc71.text;

import android.content.Context;

/**
 * String building helpers shared by the app family.
 */
public class StringUtils {

    public static StringBuilder newBuilder(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) sb.append(part);
        return sb;
    }

    public static StringBuilder concatBuilder(String... parts) {
        return newBuilder(parts);
    }

    public static String concat(String... parts) {
        return newBuilder(parts).toString();
    }

    public static String concatPath(String folder, String path) {
        return concat(folder, path);
    }

    /**
     * Appends both parts to sb and returns the whole text.
     */
    public static String append(StringBuilder sb, String first, String second) {
        return sb.append(first).append(second).toString();
    }

    public static String appendAndBuild(StringBuilder sb, String unit, String rest) {
        return append(sb, unit, rest);
    }

    public static String formatInt(String prefix, int value) {
        return prefix + value;
    }

    /**
     * Builder capacity for message followed by extra characters.
     */
    public static int capacity(String message, int extra) {
        return (message == null ? 4 : message.length()) + extra;
    }

    /**
     * Preference key of a widget: the resource key followed by the widget id.
     */
    public static String buildKey(Context context, int keyResId, StringBuilder sb, int widgetId) {
        return sb.append(context.getString(keyResId)).append(widgetId).toString();
    }

    /**
     * value * mul / div + add, in integers: 250, 9, 5, 320 gives 770.
     */
    public static int scaleValue(int value, int mul, int div, int add) {
        return value * mul / div + add;
    }
}
