/*
 * Exposes an object's EventHandler through getOnEvent.
 */
package app.support;

public interface EventSource {
	public EventHandler getOnEvent();
}
