/*
 * Subclass of dramerex.au0 that only hands its owner to the superclass constructor.
 */
package app.core;

public final class AdsSdkWrapper extends dramerex.au0 {

    public AdsSdkWrapper(dramerex.cu0 owner) {
        super(owner);
    }

}
