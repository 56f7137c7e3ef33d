/*
 * An empty marker interface that declares no methods.
 */
package ccc71.profile;

public interface Marker {
}
