/*
 * Reacts to a Google banner ad's load result. On no-fill it schedules retries and counts failures
 * in AdsEnabler's shared counter. On success it resets that counter and hides the placeholder
 * image if the ad view is visible. A static helper replaces the banner with the next size.
 */
package lib3c.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import ccc71.adhelpers.BannerRetryRunnable;
import ccc71.resources.Ids;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public final class BannerAdListener extends AdListener {
    public final Activity activity;
    public final AdSize size;
    public final int imageRes;
    public final int largeImageRes;

    public BannerAdListener(Activity activity, AdSize size, int imageRes, int largeImageRes) {
        this.activity = activity;
        this.size = size;
        this.imageRes = imageRes;
        this.largeImageRes = largeImageRes;
    }

    /**
     * Removes current ads, then re-adds them with the next size: BANNER becomes FULL_BANNER,
     * FULL_BANNER becomes full-width auto-height, and any other size falls back to BANNER.
     */
    public static void loadFallbackBanner(Activity activity, AdSize adSize, int id, int id2) {
        AdsEnabler.removeAds(activity);
        AdSize newSize = AdSize.BANNER;
        if (adSize == newSize) newSize = AdSize.FULL_BANNER;
        else if (adSize == AdSize.FULL_BANNER) newSize = new AdSize(AdSize.FULL_WIDTH, AdSize.AUTO_HEIGHT);
        AdsEnabler.addBannerAd(activity, id, id2, newSize);
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);

        // retry on no fill, for max 3 attempts
        if (i == AdRequest.ERROR_CODE_NO_FILL) {
            Log.w("3c.ads", "Google ads banner failed to load " + i + " attempts: " + AdsEnabler.bannerFailCount);
            // The check uses the value before the increment, so counts 0, 1 and 2 each schedule a
            // retry and later failures schedule none until onAdLoaded resets the count.
            if (AdsEnabler.bannerFailCount++ < 3) {
                new Handler().postDelayed(new BannerRetryRunnable(activity, size, imageRes, largeImageRes), 500);
            }
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        AdsEnabler.bannerFailCount = 0;

        // Uses the activity held by AdsEnabler rather than this listener's field, and stops if
        // that reference has been cleared.
        Activity activity = AdsEnabler.activityRef.get();
        if (activity == null) return;

        // Hides ad graphics only if banner loads
        View adLayout = activity.findViewById(Ids.adView);
        View frameLayout = activity.findViewById(Ids.imgAdView);
        if (frameLayout != null && adLayout != null)
            if (adLayout.getVisibility() == View.VISIBLE)
                frameLayout.setVisibility(View.GONE);
    }
}
