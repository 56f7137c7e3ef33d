/*
 * An invisible activity that exists only to forward its launch. When it is started with an action,
 * it rebroadcasts that action and all extras to the receiver class with the same name in the
 * receivers package, and then closes without animation. A launch with no action leaves the
 * activity open.
 */
package ccc71.tm.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import ccc71.helpers.ActivityHelper;
import ccc71.ui2.AppUtils;

public class tm_tweaker extends Activity {
    @Override
    public final void attachBaseContext(Context newBase) {
        // The base context is wrapped before super attaches it, so every resource lookup goes
        // through the wrapped context. Locale and theme are applied only after attachment, because
        // both helpers are given this activity.
        super.attachBaseContext(AppUtils.wrapContext(newBase));
        ActivityHelper.applyLocale(this);
        ActivityHelper.applyTheme(this);
    }
    /**
     * Disable entry and exit animation
     */
    @Override
    public final void finish() {
        // Zero means no animation. This is set before super.finish() so that it applies to this
        // close.
        overridePendingTransition(0, 0);
        super.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content is set on the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        String action = intent.getAction();
        if (action != null) {
            // Forward the action to the matching receiver
            Intent sendIntent = new Intent(getApplicationContext(), ccc71.tm.receivers.tm_tweaker.class);
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // All launch extras are copied, for example "ccc71.at.packagename" along with a
            // "ccc71.at.stop" action, so the receiver gets the same payload.
            sendIntent.putExtras(intent);
            sendIntent.setAction(action);
            sendBroadcast(sendIntent);
            // The activity finishes only after forwarding.
            finish();
        }
    }
}
