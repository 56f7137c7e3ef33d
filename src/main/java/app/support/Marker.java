/*
 * An empty interface with no methods, usable only as a type tag.
 */
package app.support;

public interface Marker {
}
