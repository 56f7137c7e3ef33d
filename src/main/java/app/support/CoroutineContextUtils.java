/*
 * Merges two coroutine contexts while treating ScopedState elements specially, and finds the
 * undispatched completion frame of a coroutine. mergeContexts walks the original context one
 * element at a time and uses an ObjectRef to shrink the incoming context as it goes. A key held in
 * both contexts contributes the original state's inner context and is then removed from the
 * incoming side. Whatever remains of the incoming context is added last, with its states forked if
 * it held any. probeCoroutine walks caller frames and stores a context/result pair on the first
 * undispatched frame it finds.
 */
package app.support;

public final class CoroutineContextUtils {
    public static final CoroutineContext mergeContexts(CoroutineContext original, final CoroutineContext context, final boolean forceClone) {
        // Both folds start from FALSE and use ElementPresence. If neither side reports true, a
        // plain plus is enough and no element needs special handling.
        boolean originalHasStates = (Boolean) original.fold(Boolean.FALSE, ElementPresence.INSTANCE);
        boolean contextHasStates = (Boolean) context.fold(Boolean.FALSE, ElementPresence.INSTANCE);
        if (!originalHasStates && !contextHasStates) {
            return original.plus(context);
        } else {
            // The fold callback is an anonymous class, so it changes the remaining incoming
            // context through this holder rather than through a local variable.
            final ObjectRef<CoroutineContext> minusContext = new ObjectRef<>();
            minusContext.element = context;
            CoroutineContext fold = original.fold(EmptyCoroutineContext.INSTANCE, new Function2<CoroutineContext, CoroutineContext.Element, CoroutineContext>() {
                @Override
                public final CoroutineContext invoke(CoroutineContext acc, CoroutineContext.Element element) {
                    final CoroutineContext newCtx;
                    if (!(element instanceof ScopedState)) {
                        newCtx = acc.plus(element);
                    } else {
                        CoroutineContext minContext = minusContext.element;
                        CoroutineContext.Key key = element.getKey();
                        // The incoming context has no state under this key, so the original state
                        // is kept: forked when forceClone is set, shared otherwise.
                        if (minContext.get(key) == null) {
                            final ScopedState state = (ScopedState) element;
                            newCtx = acc.plus((forceClone) ? state.fork() : state);
                        } else {
                            // The key exists on both sides. Removing it from the incoming context
                            // stops it from being added again at the end, and the original state's
                            // inner context is added in its place.
                            minusContext.element = minusContext.element.minusKey(element.getKey());
                            newCtx = acc.plus(((ScopedState) element).getContext());
                        }
                    }

                    return newCtx;
                }
            });

            // States that are only in the incoming context are forked through ElementCombiner
            // before they are appended.
            if (contextHasStates) {
                minusContext.element = (CoroutineContext) minusContext.element.fold(EmptyCoroutineContext.INSTANCE, ElementCombiner.INSTANCE);
            }

            // The leftover incoming elements are added last, so under plus they replace any
            // element with the same key that the fold produced.
            return fold.plus(minusContext.element);
        }
    }

    /**
     * Returns null unless the continuation is a CoroutineFrame and the context holds a
     * CoroutineKey element.
     */
    public static final UndispatchedContinuation<?> probeCoroutine(Continuation<?> continuation, CoroutineContext context, Object result) {
        UndispatchedContinuation completion = null;
        if (!(continuation instanceof CoroutineFrame)) {
            return null;
        }
        if (context.get(CoroutineKey.INSTANCE) == null) {
            return null;
        }
        // walk up the caller frames until a marker frame ends the search
        CoroutineFrame frame = (CoroutineFrame) continuation;
        // The starting frame itself is never returned; only its callers are checked. The walk
        // stops at a ContinuationMarker, at the top of the chain (a null caller), or at the first
        // UndispatchedContinuation.
        while (!(frame instanceof ContinuationMarker)) {
            frame = frame.getCallerFrame();
            if (frame == null) {
                break;
            }
            if (frame instanceof UndispatchedContinuation) {
                completion = (UndispatchedContinuation) frame;
                break;
            }
        }

        if (completion != null) {
            // The completion keeps the context together with the result, so both are available to
            // it later.
            Pair pair = new Pair<>(context, result);
            completion.savedContext.set(pair);
        }

        return completion;
    }
}
