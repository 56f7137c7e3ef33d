package app.core;

/**
 * Empty interface with no members, used only to tag the types that implement it.
 */
public interface Marker {}
