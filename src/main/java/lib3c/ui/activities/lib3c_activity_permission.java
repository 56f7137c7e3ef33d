/*
 * Requests the single runtime permission named by the "permission" extra, passing the "message"
 * extra (0 when absent) as the explanation resource. It finishes as soon as any permission result
 * arrives, granted or not. The title bar and the transition animations are removed.
 */
package lib3c.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import app.core.IconRegistry;
import app.util.CommonUtils;
import ccc71.helpers.ActivityHelper;
import ccc71.ui2.AppUtils;

public class lib3c_activity_permission extends Activity
{
    @Override
    public final void attachBaseContext(Context base) {
        Context ctx = AppUtils.wrapContext(base);
        super.attachBaseContext(ctx);
        ActivityHelper.applyLocale(this);
        ActivityHelper.applyTheme(this);
    }

    @Override
    public final void finish() {
        // Remove open / close animation
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onCreate(Bundle icicle) {
        // Hide title bar for this dialog
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Remove open / close animation
        overridePendingTransition(0, 0);

        super.onCreate(icicle);
        IconRegistry.onActivityCreated(this);

        String permission = getIntent().getStringExtra("permission");
        int message = getIntent().getIntExtra("message", 0);
        // onRequestPermissionsResult never checks the request code, so this fixed value only has
        // to be passed through.
        final int code = 100;
        CommonUtils.requestPermissions(this, null, new String[]{permission}, message, code);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Finishes whatever the code or the grant outcome, so the caller must check the permission
        // itself afterwards.
        finish();
    }
}
