package app.core;

/**
 * A suspending block: invoke(receiver, completion) returns its value or SuspendMarker.COROUTINE_SUSPENDED.
 */
public interface SuspendBlock {
    Object invoke(Object receiver, Object completion);
}
