package app.core;

import kotlin.ResultKt;
import kotlin.jvm.internal.TypeIntrinsics;

/**
 * Checks on the values handed to a resumed continuation or block.
 */
public final class ResultChecks {
    /** Throws the exception a failed result carries. */
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    /** Throws ClassCastException unless the block is a function of that many arguments. */
    public static void checkArity(int arity, Object block) {
        TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, arity);
    }
}
