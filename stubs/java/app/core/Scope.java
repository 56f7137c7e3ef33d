// Stand-in for the coroutine scope the ad loads run in (ad SDK internals, not served): it loads and shows no ad.
package app.core;

public final class Scope {
}
