/*
 * Declares waits for a value or result, bounded by millisecond timeouts.
 */
package app.core;

public interface DelayedResultSource {

    Object awaitValue(long timeoutMs, xt1 continuation);

    Object awaitResult(long timeoutMs, xt1 continuation);
}
