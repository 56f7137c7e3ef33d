// Stand-in for Google datatransport internals (event store of the ad/analytics SDK, not served): builds a DeliveryContext.
package app.core;

public final class DeliveryContextBuilder {
    public String backendName;
    public EventPriority priority;
    public byte[] extras;

    public DeliveryContextBuilder setBackendName(String name) {
        backendName = name;
        return this;
    }

    public DeliveryContext build() {
        DeliveryContext context = new DeliveryContext();
        context.backendName = backendName;
        context.priority = priority;
        context.extras = extras;
        return context;
    }
}
