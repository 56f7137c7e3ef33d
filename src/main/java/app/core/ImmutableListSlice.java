/*
 * Presents length elements of a backing list starting at offset and shares the backing list's
 * array; its start and end indexes are the backing list's start plus the offset. With offset 2 and
 * length 3, get(0) reads backing.get(2), and subList(1, 3) goes to the backing list as subList(3,
 * 5) instead of wrapping this slice.
 */
package app.core;

public final class ImmutableListSlice extends AbstractImmutableList {

    public final AbstractImmutableList backing;
    public final transient int offset;
    public final transient int length;

    public ImmutableListSlice(AbstractImmutableList backing, int offset, int length) {
        super(1);
        this.backing = backing;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final int endIndex() {
        return this.backing.startIndex() + this.offset + this.length;
    }

    @Override
    public final Object get(int index) {
        Checks.checkElementIndex(index, this.length);
        return this.backing.get(index + this.offset);
    }

    @Override
    public final int startIndex() {
        return this.backing.startIndex() + this.offset;
    }

    @Override
    public final Object[] internalArray() {
        return this.backing.internalArray();
    }

    @Override
    public final AbstractImmutableList subList(int fromIndex, int toIndex) {
        Checks.checkPositionIndexes(fromIndex, toIndex, this.length);
        return this.backing.subList(fromIndex + this.offset, toIndex + this.offset);
    }

    @Override
    public final int size() {
        return this.length;
    }
}
