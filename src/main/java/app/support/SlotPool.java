/*
 * Base for slot pools whose release step decrements the in-use count and runs an action, all under
 * the pool's own lock.
 */
package app.support;

public abstract class SlotPool<S extends Slot<?>> {
    public S[] slots;
    public int count;
    public int index;

    public final void releaseSlot(kotlinx.coroutines.flow.b action) {
        synchronized (this) {
            this.count--;
            // index is reset to 0 only when the last slot is released.
            if (this.count == 0) this.index = 0;
            // The cast requires each concrete pool to also be a kotlinx.coroutines.flow.a.
            action.b((kotlinx.coroutines.flow.a) this);
        }
    }
}
