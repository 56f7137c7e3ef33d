// Stand-in for the ad SDK's shared provider factory (ad SDK internals, not served): it loads and shows no ad.
package app.core;

public final class ProviderFactories {
    public static final ProviderFactory sharedFactory = new ProviderFactory();
}
