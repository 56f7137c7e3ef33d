/*
 * Wraps a single iterator. map, filter and sorted each pass that same iterator into a decorating
 * iterator and return a new stream over it, so reading from any stream in a chain advances the
 * shared source. findFirst and toList pull elements out.
 */
package ccc71.collect;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ccc71.function.Mapper;
import ccc71.function.Predicate;
import ccc71.iter.IterableIterator;
import ccc71.iterators.FilterIterator;
import ccc71.iterators.MapIterator;
import ccc71.iterators.SortedIterator;

public class LazyStream<T> implements Closeable {

    public final Iterator<? extends T> iterator;

    public static <T> LazyStream<T> of(Iterable<? extends T> iterable) {
        if (iterable == null) {
            throw new NullPointerException();
        }
        return new LazyStream<T>(iterable);
    }

    public LazyStream(Iterable<? extends T> iterable) {
        this.iterator = new IterableIterator<T>(iterable);
    }

    public LazyStream(Iterator iterator) {
        this.iterator = iterator;
    }

    /**
     * Takes at most one element. An exhausted iterator gives the shared EMPTY instance, and a null
     * element throws from the Optional constructor.
     */
    public Optional<T> findFirst() {
        if (iterator.hasNext()) {
            return new Optional<T>(iterator.next());
        } else {
            return (Optional<T>) Optional.EMPTY;
        }
    }

    public <R> LazyStream<R> map(Mapper<? super T, ? extends R> mapper) {
        return new LazyStream<R>(new MapIterator(iterator, mapper));
    }

    public LazyStream<T> filter(Predicate<? super T> predicate) {
        return new LazyStream<T>(new FilterIterator(iterator, predicate));
    }

    /**
     * Despite its name, the argument maps each element to a Comparable key, and elements are
     * ordered by that key; a null mapper throws at once.
     */
    public <R extends Comparable<? super R>> LazyStream<T> sorted(Mapper<? super T, ? extends R> comparator) {
        return new LazyStream<T>(new SortedIterator(iterator, KeyComparator.comparing(comparator)));
    }

    /**
     * Drains every remaining element, leaving the shared iterator exhausted for any other stream
     * built on it.
     */
    public List<T> toList() {
        List<T> out = new ArrayList<T>();
        while (iterator.hasNext()) {
            out.add(iterator.next());
        }
        return out;
    }

    /**
     * Holds nothing to release, so this is a no-op.
     */
    @Override
    public void close() {
    }
}
