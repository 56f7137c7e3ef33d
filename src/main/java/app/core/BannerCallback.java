package app.core;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.banner.AdView;

/**
 * Answer of a banner load: the try count, activity, size and view the banner was loaded for.
 */
public final class BannerCallback {
    public final int retry;
    public final Activity activity;
    public final BannerSize size;
    public final AdView adView;

    public BannerCallback(int retry, Activity activity, BannerSize size, AdView adView) {
        this.retry = retry;
        this.activity = activity;
        this.size = size;
        this.adView = adView;
    }
}
