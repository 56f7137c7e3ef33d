package app.core;

import java.util.Set;

/**
 * Updates a list held by the wrapped {@code dramerex.ta} object.
 */
public final class SelectionUpdater extends dramerex.au0 {
    
    /**
     * Replaces the list with a mutable copy when it is not mutable, then passes it
     * together with {@code tags} to the base class.
     */
    public final void updateSelection(Set tags) {
        b();
        dramerex.ta nativeHandle = (dramerex.ta) this.b;
        MessageList currentSelections = dramerex.ta.b(nativeHandle);
        
        // The list is copied only when its flag a is false. The copy is stored back into the
        // handle.
        if (!((dramerex.j) currentSelections).a) {
            dramerex.ta.c(nativeHandle, ListCopies.mutableCopy(currentSelections));
        }
        
        // The list is looked up again rather than reusing currentSelections, because it may have
        // just been replaced by the copy.
        dramerex.au0.a(tags, dramerex.ta.b(nativeHandle));
    }

    public SelectionUpdater(dramerex.cu0 observerOwner) {
        super(observerOwner);
    }
}
