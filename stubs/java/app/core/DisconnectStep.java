// Stand-in for Cronet internals (HTTP stack of Play services, not served): closes a request.
package app.core;

public final class DisconnectStep implements Runnable {
    public final ChannelRequest request;
    public final int kind;

    public DisconnectStep(ChannelRequest request, int kind) {
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
