/*
 * Handles the end of consent processing. It may start the ad-removal purchase, stores the EU
 * consent flag both in AdsEnabler and in preferences, and then returns control to the listener.
 */
package app.support;

import android.app.Activity;
import android.util.Log;

import lib3c.ads.AdsEnabler;

public final class ConsentCallback extends ConsentBase {
    public final ConsentListener listener;

    @Override
    public final void onConsentResult(final Object userData, final boolean eu) {
        Log.d("3c.ui.utils", "Consent processing completed(" + eu + "," + userData + ");");
        // Only a Boolean TRUE as userData starts the purchase; null or any other object skips it.
        if (userData instanceof Boolean && ((Boolean) userData)) {
            // The listener must also be an Activity, or this cast throws ClassCastException.
            AdsHelper.purchase((Activity) listener, AdsHelper.getConfig().getAdsRemovalID());
        }
        // save state
        AdsEnabler.euConsent = eu;
        // Stored as the text "true" or "false".
        AppPrefs.setString("eu_consent", String.valueOf(eu));

        // call next callback
        listener.onConsentProcessed();
    }

    public ConsentCallback(final ConsentListener listener) {
        super();
        this.listener = listener;
    }
}
