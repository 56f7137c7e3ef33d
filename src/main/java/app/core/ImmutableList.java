/*
 * Abstract base for immutable collections that marks them RandomAccess, so indexed reads are
 * expected to be fast.
 */
package app.core;

import java.util.RandomAccess;

public abstract class ImmutableList extends ImmutableCollectionBase implements RandomAccess {
    protected ImmutableList() {
        super(false);
    }
}
