// Stand-in for Google datatransport internals (event store of the ad/analytics SDK, not served): its stores.
package app.core;

public final class EventUploader {
    public Object eventStore;
    public Object healthStore;
}
