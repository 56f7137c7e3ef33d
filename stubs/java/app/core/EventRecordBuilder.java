// Stand-in for Google datatransport internals (event store of the ad/analytics SDK, not served): builds an event.
package app.core;

public final class EventRecordBuilder {
    public EventRecordBuilder addMetadata(String name, String value) {
        return this;
    }

    public EventRecord build() {
        return new EventRecord();
    }
}
