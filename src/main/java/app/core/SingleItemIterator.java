/*
 * Iterator that yields one item once; after that, next hands off to the no-such-element handler
 * and returns null if that handler returns.
 */
package app.core;

public final class SingleItemIterator extends IteratorBase {
    public final Object item;
    public boolean consumed;

    public SingleItemIterator(Object item)
    {
        super(4);
        this.item = item;
    }

    public boolean hasNext()
    {
        return !this.consumed;
    }

    public Object next()
    {
        if (!this.consumed)
        {
            this.consumed = true;
            return this.item;
        }
        else
        {
            GraphDebug.noSuchElement();
            return null;
        }
    }
}
