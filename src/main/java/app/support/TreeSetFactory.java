/*
 * create returns a new, empty TreeSet on each call, using natural ordering.
 */
package app.support;

import androidx.annotation.NonNull;

import java.util.TreeSet;

/**
 * factory to create TreeSet
 */
public final class TreeSetFactory implements Factory<Object> {
    @NonNull
    @Override
    public final Object create() {
        return new TreeSet<Object>();
    }
}
