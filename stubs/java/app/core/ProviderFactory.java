// Stand-in for a provider factory of the ad SDK component (ad SDK internals, not served): it loads and shows no ad.
package app.core;

public final class ProviderFactory {
}
