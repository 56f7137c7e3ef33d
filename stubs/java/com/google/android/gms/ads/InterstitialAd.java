// Stand-in for Google mobile ads (not served): it loads and shows no ad.
package com.google.android.gms.ads;

public class InterstitialAd {
    public void setAdListener(AdListener listener) {
    }
}
