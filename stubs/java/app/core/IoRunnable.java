// Stand-in for Cronet internals (HTTP stack of Play services, not served): work that may throw IOException.
package app.core;

import java.io.IOException;

public interface IoRunnable {
    void run() throws IOException;
}
