/*
 * Final subclass of dramerex.au0 whose constructor only passes its owner up to the superclass.
 */
package app.core;

public final class AdsErrorWrapper extends dramerex.au0
{
    public AdsErrorWrapper(final dramerex.cu0 owner) {
        super(owner);
    }
}
