package app.core;

/**
 * Observer of an {@code dramerex.cu0} owner without methods of its own.
 */
public final class OwnerObserver extends dramerex.au0 {

    /**
     * Only passes the owner to the base class. All behaviour is inherited.
     */
    public OwnerObserver(dramerex.cu0 observerOwner) {
        super(observerOwner);
    }
}
