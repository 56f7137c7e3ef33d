/*
 * Fold step that adds each context element to the accumulator. A ScopedState is replaced by its
 * fork(), so the result does not share it with the source. A single shared INSTANCE is used, and
 * the Lambda arity is 2 to match its two parameters.
 */
package app.support;

public final class ElementCombiner extends Lambda implements Function2 {
    public static final ElementCombiner INSTANCE;
    @Override
    public final Object invoke(final Object acc, final Object item) {
        CoroutineContext context = (CoroutineContext) acc;
        final CoroutineContext.Element element = (CoroutineContext.Element) item;
        CoroutineContext combined;
        if (element instanceof ScopedState) {
            combined = context.plus(((ScopedState) element).fork());
        } else {
            combined = context.plus(element);
        }

        return combined;
    }

    public ElementCombiner() {
        super(2);
    }

    static {
        INSTANCE = new ElementCombiner();
    }
}
