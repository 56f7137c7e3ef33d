// Stand-in for Cronet internals (HTTP stack of Play services, not served): a request of an engine.
package app.core;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public final class CronetRequest {
    public final Engine engine = new Engine();

    public static final class Engine {
        public final AtomicInteger activeRequestCount = new AtomicInteger();
    }

    public static void reportCallbackError(CronetRequest request, String name, Exception e) {
        Log.e("cronet", "Exception in " + name, e);
    }
}
