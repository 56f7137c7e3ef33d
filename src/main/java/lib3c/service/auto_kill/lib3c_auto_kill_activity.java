/*
 * Wraps its context with the app's theme and locale, forwards the action and extras that started
 * it to lib3c_auto_kill_service, and finishes at once, so the kill request runs in the service and
 * no screen of this activity stays up.
 */
package lib3c.service.auto_kill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import app.core.AppUtils2;
import ccc71.helpers.ActivityHelper;
import ccc71.ui2.AppUtils;

public class lib3c_auto_kill_activity extends Activity
{
	@Override
	public final void attachBaseContext(Context ctx) {
		super.attachBaseContext(AppUtils.wrapContext(ctx));
		ActivityHelper.applyTheme(this);
		ActivityHelper.applyLocale(this);
	}

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forward the request to the auto-kill service and close right away
        moveTaskToBack(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent mIntent = getIntent();
        String action = mIntent.getAction();
        Intent intent = new Intent(this, lib3c_auto_kill_service.class);
        // The service's action switch and its package and tag extras read exactly what launched
        // this activity, because the action and all extras are copied over.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setAction(action).putExtras(mIntent);
        AppUtils2.startService(this, intent, false);
        finish();
    }
}
