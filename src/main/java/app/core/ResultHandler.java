/*
 * Handler contract with a throwing invoke and a type; the defaults return the handler itself,
 * report it as not optional, give no tag, and only dereference the name.
 */
package app.core;

import java.util.Map;

public interface ResultHandler {
    default ResultHandler getSelf() {
        return this;
    }

    Object invoke(dramerex.tx0 request, Map params, SuspendCallback callback) throws dramerex.iu0;

    int getType();

    default void validateName(String name) {
        name.getClass();
    }

    default boolean isOptional() {
        return false;
    }

    default String getTag() {
        return null;
    }
}
