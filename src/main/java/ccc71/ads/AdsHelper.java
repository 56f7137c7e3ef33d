package ccc71.ads;

import android.app.Activity;

import lib3c.ads.AdsEnabler;

/**
 * Shows the ads of an activity.
 */
@SuppressWarnings("unused")
public final class AdsHelper {
    /**
     * Adds the banner at the bottom of the activity's main layout.
     */
    public static void showAd(Activity activity) {
        AdsEnabler.addBannerAd(activity);
    }
}
