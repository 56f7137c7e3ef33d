/*
 * Applies ActivityStyler to each activity as it is created; other lifecycle callbacks are left to
 * the base class.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityLifecycleHandler extends EmptyActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        ActivityStyler.apply(activity);
    }
}
