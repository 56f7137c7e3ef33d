// Stand-in for Play Core split install (language packs; library not served): an install task; it never completes, so no listener is called.
package app.core;

import java.util.ArrayList;

public final class InstallTask {
    public final ArrayList<ListenerEntry> listeners = new ArrayList<>();
    public final ArrayList<Runnable> callbacks = new ArrayList<>();
    public boolean complete;

    public void notifyIfComplete() {
    }

    public void addCallback(Runnable callback) {
        callbacks.add(callback);
    }
}
