// Stand-in for Google Play Billing's internal logger (library not served): logs and reads response bundles.
package ccc71.billing;

import android.os.Bundle;
import android.util.Log;

public final class Logger {
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static int getResponseCode(Bundle bundle, String tag) {
        if (bundle == null) {
            warn(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            return 0;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        warn(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        return 6;
    }

    public static String getDebugMessage(Bundle bundle, String tag) {
        if (bundle == null) {
            return "";
        }
        Object message = bundle.get("DEBUG_MESSAGE");
        return message instanceof String ? (String) message : "";
    }
}
