// Stand-in for Google datatransport internals (event store of the ad/analytics SDK, not served): an event.
package app.core;

public final class EventRecord {
    public EventRecordBuilder toBuilder() {
        return new EventRecordBuilder();
    }
}
