/*
 * An empty marker interface; implementing it adds no behaviour.
 */
package app.support;

public interface ToggleWidgetClass {}
