/*
 * Gives one type to two kinds of source, chosen by kind: kind 0 holds a SQLiteProgram that the
 * bind methods and close forward to, and kind 1 holds an iterator that map, filter, flatMap, first
 * and toList read. Each chaining call wraps the current iterator in a new kind-1 stream instead of
 * changing this one. toList and first advance that shared iterator, so a stream can be read only
 * once.
 */
package app.core;

import android.database.sqlite.SQLiteProgram;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Iterator;

public class BindableStream implements Closeable {
    public final int kind;
    public final Object target;

    public BindableStream(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void reset() {
    }

    public static BindableStream fromIterable(Iterable iterable) {
        // getClass() throws NullPointerException here when iterable is null, before any stream is
        // made.
        iterable.getClass();
        return new BindableStream(1, new IterableAdapter(iterable));
    }

    public ArrayList toList() {
        // Drains the iterator, so the stream and any stream built from it are empty afterwards.
        Iterator iterator = (Iterator)this.target;
        ArrayList arrayList = new ArrayList<>();
        while (iterator.hasNext()) {
            arrayList.add(iterator.next());
        }
        return arrayList;
    }

    public void bindBlob2(int index, byte[] value) {
        ((SQLiteProgram)this.target).bindBlob(index, value);
    }

    public void bindDouble2(int index, double value) {
        ((SQLiteProgram)this.target).bindDouble(index, value);
    }

    @Override
    public final void close() {
        // Only kind 0 has a program to release, and iterator streams close without doing anything.
        switch (this.kind) {
            case 0:
                ((SQLiteProgram)this.target).close();

                return;
            default:
                return;
        }
    }

    public void bindLong2(int index, long value) {
        ((SQLiteProgram)this.target).bindLong(index, value);
    }

    public void bindNull2(int index) {
        ((SQLiteProgram)this.target).bindNull(index);
    }

    public void bindString2(int index, String value) {
        ((SQLiteProgram)this.target).bindString(index, value);
    }

    public BindableStream map(MapFunction function) {
        return new BindableStream(1, new MappingIterator((Iterator)this.target, function));
    }

    /**
     * Reads at most one item and returns OptionalValue.EMPTY when the iterator has none.
     */
    public OptionalValue first() {
        Iterator iterator = (Iterator)this.target;
        if (iterator.hasNext()) {
            Object object = iterator.next();
            return new OptionalValue(object);
        }
        return OptionalValue.EMPTY;
    }

    public BindableStream filter(KeyFunction keyFunction) {
        return new BindableStream(1, new IterableAdapter((Iterator)this.target, keyFunction));
    }

    public BindableStream flatMap(KeyFunction keyFunction) {
        // The key function is wrapped in a SortComparator2 and a FunctionWrapper before
        // FlatMappingIterator uses it.
        FunctionWrapper functionWrapper = new FunctionWrapper(new SortComparator2(0, keyFunction));
        return new BindableStream(1, new FlatMappingIterator((Iterator)this.target, functionWrapper));
    }
}
