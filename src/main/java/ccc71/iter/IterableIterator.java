package ccc71.iter;

import java.util.Iterator;

/**
 * Iterator over an Iterable, asking it for its iterator only on first use.
 */
public class IterableIterator<T> implements Iterator<T> {
    public final Iterable<? extends T> iterable;
    public Iterator<? extends T> iterator;

    public IterableIterator(Iterable<? extends T> iterable) {
        this.iterable = iterable;
    }

    public Iterator<? extends T> getIterator() {
        if (iterator == null) {
            iterator = iterable.iterator();
        }
        return iterator;
    }

    @Override
    public boolean hasNext() {
        return getIterator().hasNext();
    }

    @Override
    public T next() {
        return getIterator().next();
    }

    @Override
    public void remove() {
        getIterator().remove();
    }
}
