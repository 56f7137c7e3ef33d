/*
 * Creates threads named by a prefix that the constructor flag selects, followed by a counter
 * shared by every thread from this factory, so names run 1, 2, 3 and on.
 */
package app.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import app.support.StringHelpers;

public final class WorkThreadFactory implements ThreadFactory
{
    public final boolean useWorkPrefix;
    /**
     * Atomic so concurrent newThread calls never get the same number.
     */
    public final AtomicInteger threadCounter;

    public WorkThreadFactory(boolean bool) {
        useWorkPrefix = bool;
        threadCounter = new AtomicInteger(0);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // With the flag set, the third thread made is named "WM.task-3".
        String prefix = useWorkPrefix ? "WM.task-" : "androidx.work-";
        return new Thread(runnable, StringHelpers.startBuilder(prefix)
                .append(threadCounter.incrementAndGet())
                .toString());
    }
}
