// Stand-in for an internal class of the Google mobile ads SDK (not served): it loads and shows no ad.
package dramerex;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;

/**
 * A loaded interstitial ad; none is ever loaded here.
 */
public final class xh1 extends InterstitialAd {
    public static final Object d = new Object();
    public final Presenter b = new Presenter();

    public static final class Presenter {
        public void a(Activity activity) {
        }
    }
}
