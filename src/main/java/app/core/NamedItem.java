/*
 * Contract for objects that supply a name to display.
 */
package app.core;

public interface NamedItem {
    public abstract String getDisplayName();
}
