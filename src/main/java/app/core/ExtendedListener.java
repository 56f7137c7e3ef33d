/*
 * Marker interface that adds no members to the marker it extends.
 */
package app.core;

public interface ExtendedListener extends PlainMarker
{
}
