/*
 * Finds a RegistryEntry by its name.
 */
package app.core;

public interface RegistryLookup {
    RegistryEntry lookup(String name);
}
