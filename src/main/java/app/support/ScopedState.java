/*
 * State source that exposes its coroutine context and can fork another ScopedState.
 */
package app.support;

public interface ScopedState<S> extends StateSource<S> {
    ScopedState<S> fork();

    CoroutineContext getContext();
}
