/*
 * Abstract List whose index-based mutators all throw UnsupportedOperationException, while
 * equality, hashing and searching are built only on iteration. Iterators, list iterators and
 * sublists are helper objects constructed around this list.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class ReadOnlyList extends BaseCollection implements List {
    public ReadOnlyList() {
    }

    @Override
    public final void add(int index, Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean addAll(int index, Collection elements) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean equals(Object other) {
        // Any List with the same size and the same elements in order is equal, whatever its class;
        // sizes are compared first so the other iterator never runs out inside the loop.
        if (other == this) {
            return true;
        } else if (!(other instanceof List)) {
            return false;
        } else {
            Collection otherList = (Collection)other;
            if (this.size() != otherList.size()) {
                return false;
            } else {
                Iterator otherIterator = otherList.iterator();
                Iterator thisIterator = this.iterator();

                Object obj1;
                Object obj2;
                // Returns true once this list is exhausted and false at the first pair that
                // Equality.areEqual rejects.
                do {
                    if (!thisIterator.hasNext()) {
                        return true;
                    }

                    obj1 = thisIterator.next();
                    obj2 = otherIterator.next();
                } while(Equality.areEqual(obj1, obj2));

                return false;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Follows the java.util.List hash rule, with null elements counting as 0; for [1, 2] it
        // gives (31 * 1 + 1) * 31 + 2 = 994.
        int hashCode = 1;

        Object element;
        for(Iterator iterator = this.iterator(); iterator.hasNext(); hashCode = hashCode * 31 + (element != null ? element.hashCode() : 0)) {
            element = iterator.next();
        }

        return hashCode;
    }

    @Override
    public int indexOf(Object element) {
        // Returns the first matching index, or -1 if no element matches.
        int index = 0;

        Object item;
        for(Iterator iterator = this.iterator(); iterator.hasNext(); ++index) {
            item = iterator.next();
            if (Equality.areEqual(item, element)) {
                return index;
            }
        }

        return -1;
    }

    @Override
    public final Iterator iterator() {
        return new ArrayIterator(this);
    }

    @Override
    public int lastIndexOf(Object element) {
        // Walks backward from the end; after previous() yields the match, nextIndex() is that
        // element's index, so a match at index 1 in a list of three returns 1.
        ListIterator iterator = this.listIterator(this.size());

        Object obj;
        do {
            if (!iterator.hasPrevious()) {
                return -1;
            }

            obj = iterator.previous();
        } while(!Equality.areEqual(obj, element));

        return iterator.nextIndex();
    }

    @Override
    public final ListIterator listIterator() {
        return new ReadOnlyListIterator(this, 0);
    }

    @Override
    public final ListIterator listIterator(int index) {
        return new ReadOnlyListIterator(this, index);
    }

    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        return new ReadOnlySubList(this, fromIndex, toIndex);
    }

    /**
     * The int argument is ignored; this constructor behaves like the no-argument one.
     */
    public ReadOnlyList(int i) {
    }
}
