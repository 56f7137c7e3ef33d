/*
 * Subclass of dramerex.au0 whose constructor only forwards its owner.
 */
package app.core;

public final class ScopedWrapper extends dramerex.au0 {
  public ScopedWrapper(dramerex.cu0 owner) {
    super(owner);
  }
}
