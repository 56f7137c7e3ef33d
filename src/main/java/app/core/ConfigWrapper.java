/*
 * Subclass that only forwards its parent to the superclass constructor.
 */
package app.core;

public final class ConfigWrapper extends dramerex.au0 {
    public ConfigWrapper(dramerex.cu0 parent) {
        super(parent);
    }
}
