/*
 * Class with no state or behaviour beyond a no-argument constructor.
 */
package app.support;

public final class EmptyHolder {
   public EmptyHolder() {
      super();
   }
}
