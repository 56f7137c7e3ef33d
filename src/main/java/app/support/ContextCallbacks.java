/*
 * Lifecycle hooks for init, start, stop and destroy, each receiving a Context.
 */
package app.support;

import android.content.Context;

public interface ContextCallbacks {
    void onDestroy(Context context);

    void onInit(Context context);

    void onStart(Context context);

    void onStop(Context context);
}
