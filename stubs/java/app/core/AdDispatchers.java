// Stand-in for the dispatchers the ad loads run on (ad SDK internals, not served): it loads and shows no ad.
package app.core;

public final class AdDispatchers {
    public static final Object defaultDispatcher = new Object();
}
