/*
 * Holds one ThreadLocal, created empty, so each thread reads and writes its own value.
 */
package app.core;

public final class ThreadLocalHolder {
    public final ThreadLocal localValue;

    public ThreadLocalHolder() {
        localValue = new ThreadLocal<>();
    }
}
