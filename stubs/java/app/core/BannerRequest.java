// Stand-in for a banner ad request (ad SDK internals, not served): it loads and shows no ad.
package app.core;

public final class BannerRequest {
    public BannerRequest(Object... fields) {
    }
}
