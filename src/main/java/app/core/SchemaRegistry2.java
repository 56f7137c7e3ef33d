/*
 * Looks up a message schema for a class, with a separate support check.
 */
package app.core;

public interface SchemaRegistry2 {
    MessageSchemaInfo getFactory(Class cls);

    boolean isSupported(Class cls);
}
