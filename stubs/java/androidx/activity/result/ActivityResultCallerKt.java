// Stand-in for the activity-ktx result helper (lost member name): hands the result to its handler.
package androidx.activity.result;

import app.support.ResultHandler;

public final class ActivityResultCallerKt {
    public static void b(ResultHandler handler, Object result) {
        handler.onResult(result);
    }
}
