/*
 * Base for a context element carrying one fixed key; lookup, removal and combining go through
 * WidgetPrefs helpers, while fold works on this single element.
 */
package app.core;

public abstract class KeyedContextElement implements ContextElement {
    private final ContextKey key;

    public KeyedContextElement(ContextKey key) {
        this.key = key;
    }

    @Override
    public final <R> R fold(R initial, FoldOperation operation) {
        // A lone element folds in one call, given the initial accumulator and itself.
        return (R) operation.invoke(initial, this);
    }

    @Override
    public <E extends ContextElement> E get(ContextKey key) {
        return (E) WidgetPrefs.getElementByKey(this, key);
    }

    @Override
    public final ContextKey getKey() {
        return key;
    }

    @Override
    public yu minusKey(ContextKey key) {
        return WidgetPrefs.getElementOrDefault(this, key);
    }

    @Override
    public final yu plus(yu context) {
        return WidgetPrefs.plusContext(this, context);
    }
}
