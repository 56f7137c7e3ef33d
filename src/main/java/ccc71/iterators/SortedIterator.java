package ccc71.iterators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Iterator giving the elements of the source in comparator order. The source is drained on first use.
 */
public class SortedIterator<T> implements Iterator<T> {
    public final Iterator<? extends T> source;
    public final Comparator<? super T> comparator;
    public Iterator<T> sorted;

    public SortedIterator(Iterator<? extends T> source, Comparator<? super T> comparator) {
        this.source = source;
        this.comparator = comparator;
    }

    public Iterator<T> getSorted() {
        if (sorted == null) {
            ArrayList<T> list = new ArrayList<>();
            while (source.hasNext()) {
                list.add(source.next());
            }
            Collections.sort(list, comparator);
            sorted = list.iterator();
        }
        return sorted;
    }

    @Override
    public boolean hasNext() {
        return getSorted().hasNext();
    }

    @Override
    public T next() {
        return getSorted().next();
    }
}
