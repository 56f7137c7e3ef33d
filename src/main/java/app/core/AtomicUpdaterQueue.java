/*
 * Provides the atomic field operations for future state and waiter nodes through five
 * AtomicReferenceFieldUpdater instances passed in at construction. The three cas methods
 * compare-and-set a field of a FutureState and report whether the swap happened. putNext and
 * putThread write waiter-node fields with lazySet. The object holds no state besides the updaters,
 * so one instance can serve every owner object of the matching classes.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicUpdaterQueue extends ConfigReader {
    /**
     * The caller supplies each updater; casListeners goes through tailUpdater, casValue through
     * itemUpdater and casWaiters through headUpdater.
     */
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater headUpdater;
    public final AtomicReferenceFieldUpdater tailUpdater;
    public final AtomicReferenceFieldUpdater itemUpdater;

    public AtomicUpdaterQueue(AtomicReferenceFieldUpdater threadUpdater,
            AtomicReferenceFieldUpdater nextUpdater,
            AtomicReferenceFieldUpdater headUpdater,
            AtomicReferenceFieldUpdater tailUpdater,
            AtomicReferenceFieldUpdater itemUpdater) {
        super(5);
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.headUpdater = headUpdater;
        this.tailUpdater = tailUpdater;
        this.itemUpdater = itemUpdater;
    }

    @Override
    public final boolean casListeners(FutureState owner, ListenerNode expected, ListenerNode value) {
        // The loop retries only while the field still holds expected, so false comes back only
        // after another thread has stored a different value; for example, if the field moved from
        // A to B, a call expecting A fails without looping.
        do {
            if (this.tailUpdater.compareAndSet(owner, expected, value)) {
                return true;
            }
        } while (this.tailUpdater.get(owner) == expected);
        return false;
    }

    @Override
    public final boolean casValue(FutureState owner, Object expected, Object value) {
        do {
            if (this.itemUpdater.compareAndSet(owner, expected, value)) {
                return true;
            }
        } while (this.itemUpdater.get(owner) == expected);
        return false;
    }

    @Override
    public final boolean casWaiters(FutureState owner, WaiterNode expected, WaiterNode value) {
        do {
            if (this.headUpdater.compareAndSet(owner, expected, value)) {
                return true;
            }
        } while (this.headUpdater.get(owner) == expected);
        return false;
    }

    @Override
    public final void putNext(WaiterNode owner, WaiterNode value) {
        // lazySet is an ordered store without the full barrier of a volatile write, so other
        // threads may see the new link later than a plain volatile set would show it.
        this.nextUpdater.lazySet(owner, value);
    }

    @Override
    public final void putThread(WaiterNode owner, Thread value) {
        this.threadUpdater.lazySet(owner, value);
    }
}
