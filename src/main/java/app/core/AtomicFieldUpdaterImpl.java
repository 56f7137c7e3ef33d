/*
 * Gives compare-and-set and get-and-set behaviour on Sync and WaitNode fields by holding the Sync
 * object's monitor around each read-check-write, so concurrent callers on the same Sync see one
 * update at a time. The get-and-set methods swap in the CLOSED sentinel and return what was there
 * before. Once a field is CLOSED, later calls leave it closed and return CLOSED. The WaitNode
 * setters write directly and take no lock.
 */
package app.core;

public final class AtomicFieldUpdaterImpl
extends AtomicUpdater {
    @Override
    public final SyncState getAndSetListeners(Sync sync) {
        SyncState closed = SyncState.CLOSED;
        SyncState listeners;
        synchronized (sync) {
            listeners = sync.listeners;
            // When the field is already CLOSED the write is skipped, and the caller still receives
            // CLOSED, which marks that another caller closed it first.
            if (listeners != closed) {
                sync.listeners = closed;
            }
        }
        return listeners;
    }

    @Override
    public final WaitNode getAndSetWaiters(Sync sync) {
        WaitNode waitNode = WaitNode.CLOSED;
        WaitNode waitNode2;
        synchronized (sync) {
            waitNode2 = sync.waiters;
            if (waitNode2 != waitNode) {
                sync.waiters = waitNode;
            }
        }
        return waitNode2;
    }

    @Override
    public final void setNext(WaitNode waitNode, WaitNode waitNode2) {
        // Plain field write with no monitor held.
        waitNode.next = waitNode2;
    }

    @Override
    public final void setThread(WaitNode waitNode, Thread thread) {
        waitNode.thread = thread;
    }

    @Override
    public final boolean compareAndSetListeners(Sync sync, SyncState syncState, SyncState syncState2) {
        synchronized (sync) {
            // Comparison is by reference identity, not equals, so only the exact expected instance
            // lets the swap happen.
            if (sync.listeners != syncState) {
                return false;
            }
            sync.listeners = syncState2;
        }
        return true;
    }

    @Override
    public final boolean compareAndSetValue(Sync sync, Object object, Object object2) {
        synchronized (sync) {
            // Same identity rule as the other compare-and-set methods, so two equal but distinct
            // value objects do not match.
            if (sync.value != object) {
                return false;
            }
            sync.value = object2;
        }
        return true;
    }

    @Override
    public final boolean compareAndSetWaiters(Sync sync, WaitNode waitNode, WaitNode waitNode2) {
        synchronized (sync) {
            if (sync.waiters != waitNode) {
                return false;
            }
            sync.waiters = waitNode2;
        }
        return true;
    }

    public AtomicFieldUpdaterImpl() {
        super(0);
    }
}
