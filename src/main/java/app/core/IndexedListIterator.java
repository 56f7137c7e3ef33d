/*
 * Read-only list iterator over an ImmutableList that walks by index between 0 and the list size
 * captured at construction.
 */
package app.core;

import java.util.ListIterator;

public final class IndexedListIterator extends IteratorBase implements ListIterator {
  public final int size;
  public int index;
  public final ImmutableList list;

  public IndexedListIterator(ImmutableList list, int start) {
    super(5);
    int size = list.size();
    // start may equal size, which places the cursor after the last element; any value outside 0 to
    // size throws.
    if (start < 0 || start > size) {
        Log2.throwIndexOutOfBounds(Preconditions.badPositionIndex(start, "index", size));
        throw null;
    }

    this.size = size;
    index = start;
    this.list = list;
  }

  @Override
  public final void add(Object e) {
    throw new UnsupportedOperationException();
  }

  public final Object getElement(int index) {
    return list.get(index);
  }

  @Override
  public final boolean hasNext() {
    return index < size;
  }

  @Override
  public final boolean hasPrevious() {
    return index > 0;
  }

  @Override
  public final Object next() {
    if (hasNext()) {
      // Returns the element at the cursor and then advances; past the end it throws instead of
      // returning.
      return getElement(index++);
    }
    GraphDebug.throwNoSuchElement();
    return null;
  }

  @Override
  public final int nextIndex() {
    return index;
  }

  @Override
  public final Object previous() {
    if (hasPrevious()) {
        // Steps back first, so calling previous after next returns the same element.
        return getElement(--index);
    }
    GraphDebug.throwNoSuchElement();
    return null;
  }

  @Override
  public final int previousIndex() {
    return index - 1;
  }

  @Override
  public final void set(Object o) {
    throw new UnsupportedOperationException();
  }
}
