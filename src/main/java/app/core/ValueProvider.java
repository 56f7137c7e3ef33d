/*
 * Source of a ValueType, returned by provide.
 */
package app.core;

public interface ValueProvider {
    ValueType provide();
}
