/*
 * Wraps segment creation as a reusable two-argument function: given a boxed id and the preceding
 * node, invoke builds a new SemaphoreSegmentNode linked back to that node.
 */
package kotlinx.coroutines.sync;

import app.background.FunctionReferenceBase;
import app.background.SemaphoreSegmentNode;
import app.background.SemaphoreSupport;
import app.background.TwoArgFunction;

public final class b extends FunctionReferenceBase implements TwoArgFunction {
    /**
     * Reusable singleton declaring arity 2, so no per-call function object is needed.
     */
    public static final b a = new b(2, SemaphoreSupport.class, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);

    public b(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object id, Object previous) {
        long longValue = ((Number) id).longValue();
        // A previous argument that is not a SemaphoreSegmentNode fails here with
        // ClassCastException, before any segment is built.
        SemaphoreSegmentNode prev = (SemaphoreSegmentNode) previous;
        // touches the owner class so it is initialized
        int segmentConstant = SemaphoreSupport.segmentConstant;
        return new SemaphoreSegmentNode(longValue, prev, 0);
    }
}
