/*
 * Marker interface extending Marker2 with no members of its own.
 */
package app.core;

public interface ScopedCallback extends Marker2 {
}
