// Stand-in for an interstitial ad request (ad SDK internals, not served): it loads and shows no ad.
package app.core;

public final class AdRequestConfig {
    public AdRequestConfig(Object... fields) {
    }
}
