package ccc71.markers;

/**
 * Empty interface; implementing it adds no methods or behaviour.
 */
public interface Marker {
}
