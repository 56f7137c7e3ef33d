/*
 * Empty interface that extends BaseMarker and adds no members.
 */
package app.core;

public interface TypedMarker extends BaseMarker {
}
