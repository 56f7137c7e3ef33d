// Stand-in for a coroutine block of an ad load (ad SDK internals, not served): it loads and shows no ad.
package app.core;

public final class LaunchWrapper {
    public LaunchWrapper(Object block, Object continuation) {
    }
}
