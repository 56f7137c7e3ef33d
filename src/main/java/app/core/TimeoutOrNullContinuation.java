package app.core;

/**
 * Frame of AppUtils.withTimeoutOrNull: the holder of the task whose timeout turns into null.
 */
public final class TimeoutOrNullContinuation extends SuspendFrame {
    public ValueHolder holder;

    public TimeoutOrNullContinuation(SuspendContinuation completion) {
        super(completion);
    }

    @Override
    protected Object invokeSuspend() {
        // on resume (label 1) neither the time nor the block is read again
        return AppUtils.withTimeoutOrNull(0L, (receiver, completion) -> null, this);
    }
}
