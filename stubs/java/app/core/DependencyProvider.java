// Stand-in for a provider of the ad SDK component (ad SDK internals, not served): it loads and shows no ad.
package app.core;

public final class DependencyProvider {
    public Object get() {
        return null;
    }
}
