/*
 * The constructor throws null, raising NullPointerException, so construction never completes.
 */
package app.support;

final public class NonInstantiable {

    public NonInstantiable() {
        throw null;
    }
}
