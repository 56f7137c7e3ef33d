package app.support;

import android.content.Context;
import android.content.Intent;

import app.core.AppUtils2;

/**
 * Helpers for intents and the pipe-separated process records they carry.
 */
public final class IntentUtils {
    /**
     * Splits on delim taken literally and keeps empty fields, so each field stays at its index.
     */
    public static String[] split(String text, char delim) {
        return ccc71.util.FileUtils.split2(text, delim);
    }

    /**
     * The number in text, or fallback when text holds none.
     */
    public static long toLong(String text, long fallback) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static void startService(Context context, Intent intent) {
        AppUtils2.startService(context, intent, false);
    }
}
