/*
 * Abstract immutable collection base, also marked RandomAccess for fast indexed access by
 * position.
 */
package app.core;

import java.util.RandomAccess;

public abstract class ImmutableSequence extends ImmutableCollectionBase implements RandomAccess {
    protected ImmutableSequence() {
        super(false);
    }
}
