package app.core;

/**
 * States a task completion can end in; the class also serves as a lock.
 */
public final class CompletionStates {
    /** The task is done but waits for its children to finish. */
    public static final Object waitingChildren = new TaggedSymbol(12, "COMPLETING_WAITING_CHILDREN");

    /** The value of a completed state; states here are never boxed, so it is the state itself. */
    public static Object unboxState(Object state) {
        return state;
    }
}
