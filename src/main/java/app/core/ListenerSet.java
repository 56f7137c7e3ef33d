/*
 * Holds a lock object, a listener list and a closed flag; the constructor rejects a null executor
 * but does not keep it.
 */
package app.core;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class ListenerSet {
    public final Object lock;
    public final ArrayList listeners;
    public boolean closed;

    public ListenerSet(Executor executor) {
        if (executor == null) {
            throw new NullPointerException();
        } else {
            this.lock = new Object();
            this.listeners = new ArrayList();
        }
    }
}
