/*
 * Singleton context holding no elements. fold returns its initial value untouched, get finds
 * nothing, removing a key returns the same empty context, and adding another context yields that
 * context itself. Each method still checks its argument through Intrinsics.e before answering.
 */
package app.support;

import java.io.Serializable;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    @Override
    public final <R> R fold(R r, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        Intrinsics.e(operation, "operation");
        return r;
    }
    @Override
    public final <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        Intrinsics.e(key, "key");
        return null;
    }
    @Override
    public final int hashCode() {
        // Every instance hashes to the same constant.
        return 0;
    }
    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        Intrinsics.e(key, "key");
        return this;
    }
    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        Intrinsics.e(context, "context");
        return context;
    }
    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
