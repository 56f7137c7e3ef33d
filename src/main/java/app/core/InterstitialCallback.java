package app.core;

import android.app.Activity;

import java.util.Date;

/**
 * Answer of an interstitial load: the activity and time of the request, tries left and whether
 * to show the ad once loaded.
 */
public final class InterstitialCallback {
    public final Activity activity;
    public final Date requested;
    public final int retries;
    public final boolean show;

    public InterstitialCallback(Activity activity, Date requested, int retries, boolean show) {
        this.activity = activity;
        this.requested = requested;
        this.retries = retries;
        this.show = show;
    }
}
