// Stand-in for Cronet internals (HTTP stack of Play services, not served): opens connections through the platform.
package app.core;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public final class ConnectionSource {
    public final Engine engine = new Engine();

    public static final class Engine {
        public URLConnection openConnection(URL url) throws IOException {
            return url.openConnection();
        }
    }
}
