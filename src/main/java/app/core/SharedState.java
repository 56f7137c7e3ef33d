/*
 * Process-wide statics: a thread-local slot, a weak-keyed map and a lock object.
 */
package app.core;

import java.util.WeakHashMap;

public abstract class SharedState {

    public static final ThreadLocal threadLocal = new ThreadLocal<>();

    public static final WeakHashMap cache = new WeakHashMap<>(0);

    public static final Object lock = new Object();

}
