package app.support;

import androidx.annotation.NonNull;

/**
 * Runnable passing a fixed index to its handler
 */
public final class IndexedRunnable implements Runnable {
    public final IndexedHandler owner;
    public final int index;

    public IndexedRunnable(@NonNull final IndexedHandler h, int i) {
        owner = h;
        index = i;
    }

    /**
     * Lets one handler serve many posted tasks, each identified by its fixed index.
     */
    @Override
    public final void run() {
        owner.handle(index);
    }
}
