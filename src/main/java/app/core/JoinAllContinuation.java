package app.core;

import java.util.Collections;
import java.util.Iterator;

/**
 * Frame of AppUtils.joinAll: the iterator over the tasks still to join.
 */
public final class JoinAllContinuation extends SuspendFrame {
    public Iterator<?> iterator;

    public JoinAllContinuation(SuspendContinuation completion) {
        super(completion);
    }

    @Override
    protected Object invokeSuspend() {
        // the task list is only read on the first call; the iterator goes on from here
        return AppUtils.joinAll(Collections.emptyList(), this);
    }
}
