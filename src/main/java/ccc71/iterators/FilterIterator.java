package ccc71.iterators;

import java.util.Iterator;
import java.util.NoSuchElementException;

import ccc71.function.Predicate;

/**
 * Iterator giving only the elements of the source that the predicate accepts.
 */
public class FilterIterator<T> implements Iterator<T> {
    public final Iterator<? extends T> source;
    public final Predicate<? super T> predicate;
    public boolean hasPending;
    public T pending;

    public FilterIterator(Iterator<? extends T> source, Predicate<? super T> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public boolean hasNext() {
        while (!hasPending && source.hasNext()) {
            T item = source.next();
            if (predicate.test(item)) {
                pending = item;
                hasPending = true;
            }
        }
        return hasPending;
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        hasPending = false;
        T item = pending;
        pending = null;
        return item;
    }
}
