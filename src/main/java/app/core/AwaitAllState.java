package app.core;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The tasks of one awaitAll and how many of them are not complete yet.
 */
public final class AwaitAllState {
    public final DeferredTask[] deferreds;
    public final AtomicInteger notCompletedCount;

    public AwaitAllState(DeferredTask[] deferreds) {
        this.deferreds = deferreds;
        this.notCompletedCount = new AtomicInteger(deferreds.length);
    }
}
