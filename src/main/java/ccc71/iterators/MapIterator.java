package ccc71.iterators;

import java.util.Iterator;

import ccc71.function.Mapper;

/**
 * Iterator giving the mapper's result for each element of the source.
 */
public class MapIterator<T, R> implements Iterator<R> {
    public final Iterator<? extends T> source;
    public final Mapper<? super T, ? extends R> mapper;

    public MapIterator(Iterator<? extends T> source, Mapper<? super T, ? extends R> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public boolean hasNext() {
        return source.hasNext();
    }

    @Override
    public R next() {
        return mapper.apply(source.next());
    }
}
