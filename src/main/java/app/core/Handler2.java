/*
 * Event handler contract whose second overload has a default that ignores its arguments and
 * returns UnitValue.INSTANCE.
 */
package app.core;

public interface Handler2 {
    Object handle(
            dramerex.d33 event,
            dramerex.z1 context,
            Callback callback,
            Continuation continuation
    );

    default Object handle(
            dramerex.pu0 event,
            Callback callback,
            Continuation continuation
    ) {
        return UnitValue.INSTANCE;
    }
}
