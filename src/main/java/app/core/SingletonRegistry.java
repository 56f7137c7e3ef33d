/*
 * Lookup keyed by Class that reports whether an instance exists and returns its TypeInfo.
 */
package app.core;

public interface SingletonRegistry {

    boolean hasInstance(final Class type);

    TypeInfo getInstance(final Class type);

}
