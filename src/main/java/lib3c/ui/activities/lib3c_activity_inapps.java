/*
 * Hosts an in-app purchase flow for the feature named in the "in-app" extra. When BillingManager
 * reports a pro URL, a PermissionChecks dialog is shown; otherwise the purchase is launched
 * directly. The activity finishes when the dialog is dismissed, when onFinishRequested is called,
 * or when an activity result arrives after BillingManager has handled it. finish and onCreate both
 * cancel the transition animations, so the host neither animates in nor out.
 */
package lib3c.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import app.core.DismissCallback;
import ccc71.billing.BillingManager;
import ccc71.dialog.PermissionChecks;
import ccc71.helpers.ActivityHelper;
import ccc71.ui2.AppUtils;

public class lib3c_activity_inapps extends Activity implements DialogInterface.OnDismissListener, DismissCallback {

    @Override
    public final void attachBaseContext(Context base) {
        // The context is wrapped before super so the activity is attached to the wrapped one;
        // locale and theme are applied only after it is attached.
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
    public final void onFinishRequested(boolean reboot) {
        // The reboot flag is ignored; every finish request just closes this host.
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result reaches the billing code before finish, because this activity ends right
        // after any result.
        BillingManager.handleActivityResult(this, requestCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    public final void onCreate(Bundle icicle) {
        // Hide title bar for this dialog
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Remove open / close animation
        overridePendingTransition(0, 0);

        // The window feature request comes before super and before any content is set, as the
        // platform requires.
        super.onCreate(icicle);
        AppUtils.registerHost(this);

        String function = getIntent().getStringExtra("in-app");
        // A non-null pro URL selects the dialog path; a null one starts the purchase with no
        // prompt.
        if (BillingManager.getInAppIds().getProURL() != null) {
            PermissionChecks dialog = new PermissionChecks(this, function);
            dialog.setOnDismissListener(this);
            dialog.show();
        } else BillingManager.launchPurchase(this, function);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppUtils.onResumeActivity(this);
    }
}
