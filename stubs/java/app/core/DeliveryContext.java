// Stand-in for Google datatransport internals (event store of the ad/analytics SDK, not served): backend, priority and extras of an event.
package app.core;

public final class DeliveryContext {
    public String backendName;
    public EventPriority priority;
    public byte[] extras;

    public static DeliveryContextBuilder builder() {
        return new DeliveryContextBuilder();
    }
}
