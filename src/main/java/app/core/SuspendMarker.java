package app.core;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * The value a suspending call returns when it suspended instead of giving a result.
 */
public final class SuspendMarker {
    public static final Object COROUTINE_SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();
}
