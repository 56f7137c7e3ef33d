/*
 * Empty interface that extends PlainMarker and adds no members.
 */
package app.core;

public interface MarkerInterface extends PlainMarker {
}
