// Stand-in for Google datatransport internals (event store of the ad/analytics SDK, not served): load limit.
package app.core;

public final class EventStoreSettings {
    public int maxLoadCount = 200;
}
