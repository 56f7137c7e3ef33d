/*
 * Fold step that plus2 uses to merge one element into an accumulated context. Any element with the
 * same key is removed first and the new element is then added. A ContextInterceptor found in the
 * remainder is kept as the outermost part.
 */
package app.support;

public final class PlusAccumulator extends Lambda implements Function2<CoroutineContext, CoroutineContext.Element, CoroutineContext> {
    public static final PlusAccumulator INSTANCE = new PlusAccumulator();

    public PlusAccumulator() {
        super(2);
    }

    @Override
    public final CoroutineContext invoke(CoroutineContext acc, CoroutineContext.Element element) {
        CombinedContext combinedContext;
        CoroutineContext.Element element2 = element;
        NullChecks.checkNotNull(acc, "acc");
        NullChecks.checkNotNull(element2, "element");
        CoroutineContext minusKey = acc.minusKey(element2.getKey());
        EmptyCoroutineContext emptyCoroutineContext = EmptyCoroutineContext.INSTANCE;
        // If removing the key leaves nothing, the result is the element alone.
        if (minusKey == emptyCoroutineContext) {
            return element2;
        }
        int interceptorId = ContextInterceptor.id;
        ContextInterceptor interceptor = minusKey.get(ContextInterceptor.InterceptorKey.INSTANCE);
        if (interceptor == null) {
            combinedContext = new CombinedContext(element2, minusKey);
        } else {
            CoroutineContext minusKey2 = minusKey.minusKey(ContextInterceptor.InterceptorKey.INSTANCE);
            if (minusKey2 == emptyCoroutineContext) {
                combinedContext = new CombinedContext(interceptor, element2);
            } else {
                combinedContext = new CombinedContext(interceptor, new CombinedContext(element2, minusKey2));
            }
        }
        return combinedContext;
    }
}
