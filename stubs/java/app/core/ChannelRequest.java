// Stand-in for Cronet internals (HTTP stack of Play services, not served): a request reading a channel.
package app.core;

import java.nio.channels.ReadableByteChannel;
import java.util.concurrent.atomic.AtomicInteger;

public final class ChannelRequest {
    public ReadableByteChannel channel;
    public int readCount;
    public CallbackWrapper dispatcher;
    public org.chromium.net.UrlResponseInfo responseInfo;
    public final AtomicInteger state = new AtomicInteger();

    public void runStep(Runnable step, String name) {
        step.run();
    }
}
