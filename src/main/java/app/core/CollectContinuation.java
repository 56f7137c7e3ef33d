package app.core;

/**
 * Continuation state for a {@code collect} call on a {@link ValueStream}.
 */
public final class CollectContinuation extends SuspendBlock {
  public final ValueStream flow;
  public int label;
  public Object result;
  public ValueSink state;

  public CollectContinuation(ValueStream flow, Resumable completion) {
    super(completion);
    this.flow = flow;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Marks the call as being resumed
    this.label |= Integer.MIN_VALUE;
    // The collector argument is null, so a resumed call can only use what this object's fields
    // hold.
    return flow.collect(null, this);
  }
}
