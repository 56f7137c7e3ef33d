package app.core;

import kotlin.coroutines.CoroutineContext;

/**
 * resumeWith takes the result as a plain Object; getContext supplies a CoroutineContext.
 */
public interface SuspendContinuation
{
	public CoroutineContext getContext();

	public void resumeWith(Object result);
}
