package app.support;

public interface CoroutineContext {
    /**
     * Key for the elements of [CoroutineContext]. [E] is a type of element that matches this key.
     */
    interface Key<E extends Element> {
    }

    /**
     * An element of the [CoroutineContext]. An element of the coroutine context is a singleton context
     * by itself.
     */
    interface Element extends CoroutineContext {

        @Override
        <E extends Element> E  get(Key<E> key);

        /**
         * A key of this coroutine context element.
         */
        Key<?> getKey();

        final class Defaults {
            public static <R> R fold2(Element element, R initial, Function2<? super R, ? super Element, ? extends R> operation) {
                NullChecks.checkNotNull(operation, "operation");
                // A single element is folded by applying operation exactly once.
                return (R) operation.invoke(initial, element);
            }

            public static <E extends Element> E get2(Element element, Key<E> key) {
                NullChecks.checkNotNull(key, "key");
                // Returns this element only when its key equals the requested one, otherwise null.
                return (!NullChecks.areEqual(element.getKey(), key)) ? null : (E) element;
            }

            public static CoroutineContext minusKey2(Element element, Key<?> key) {
                NullChecks.checkNotNull(key, "key");
                // Removing its own key leaves the empty context. Any other key returns the element
                // unchanged.
                return NullChecks.areEqual(element.getKey(), key) ? EmptyCoroutineContext.INSTANCE : element;
            }
        }
    }

    <R> R fold(R initial, Function2<? super R, ? super Element, ? extends R> operation);

    <E extends Element> E get(Key<E> key);

    /**
     * Returns a context containing elements from this context and elements from  other [context].
     * The elements from this context with the same key as in the other one are dropped.
     */
    CoroutineContext plus(CoroutineContext context);

    /**
     * Returns a context containing elements from this context, but without an element with
     * the specified [key].
     */
    CoroutineContext minusKey(Key<?> key);

    final class Companion {

        public static CoroutineContext plus2(CoroutineContext coroutineContext, CoroutineContext context) {
            NullChecks.checkNotNull(context, "context");
            // Adding the empty context returns the receiver. Otherwise each element of context is
            // folded in, so context's elements replace same-key ones.
            return context == EmptyCoroutineContext.INSTANCE ? coroutineContext : context.fold(coroutineContext, PlusAccumulator.INSTANCE);
        }
    }

}
