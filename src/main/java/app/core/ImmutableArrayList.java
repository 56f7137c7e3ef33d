/*
 * Fixed list view over the first length slots of a backing array, with index-checked, non-null
 * reads and bulk copying.
 */
package app.core;

import java.util.Objects;

public final class ImmutableArrayList extends ImmutableCollection {
    private final transient Object[] array;
    private final transient int length;

    public static final ImmutableArrayList EMPTY = new ImmutableArrayList(0, new Object[0]);

    /**
     * length may be smaller than array.length, in which case slots past it are ignored; the array
     * is stored as given.
     */
    public ImmutableArrayList(int length, Object[] array) {
        this.array = array;
        this.length = length;
    }

    @Override
    public final int copyInto(Object[] objects) {
        Object[] source = this.array;
        int count = this.length;
        // Copies exactly length items to the start of objects, which must have room for them.
        System.arraycopy(source, 0, objects, 0, count);
        return count;
    }

    @Override
    public final Object[] internalArray() {
        return array;
    }

    @Override
    public final Object get(int index) {
        DeviceUtils.checkElementIndex(index, this.length);
        Object obj = this.array[index];
        // A null slot inside the range throws rather than being returned.
        Objects.requireNonNull(obj);
        return obj;
    }

    @Override
    public final int internalArrayEnd() {
        return this.length;
    }

    @Override
    public final int internalArrayStart() {
        return 0;
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }

    @Override
    public final int size() {
        return this.length;
    }
}
