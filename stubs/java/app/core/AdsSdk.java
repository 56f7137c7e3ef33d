// Stand-in for the ad SDK entry point (ad SDK internals, not served): it loads and shows no ad.
package app.core;

public final class AdsSdk {
    public static final AdsSdk instance = new AdsSdk();
}
