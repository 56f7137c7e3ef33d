// Stand-in for Google datatransport internals (event store of the ad/analytics SDK, not served): an event with its row id.
package app.core;

public final class StoredEvent {
    public final long id;
    public final DeliveryContext context;
    public final EventRecord event;

    public StoredEvent(long id, DeliveryContext context, EventRecord event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }
}
