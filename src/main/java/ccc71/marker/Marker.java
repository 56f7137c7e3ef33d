/*
 * Empty interface with no members, so implementing it adds no behavior.
 */
package ccc71.marker;

public interface Marker {
}
