/*
 * Marker interface with no members, implemented only to tag types.
 */
package app.core;

public interface PlainMarker {
}
