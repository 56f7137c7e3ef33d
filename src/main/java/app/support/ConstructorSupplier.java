/*
 * Factory that builds objects by calling a stored reflective constructor with no arguments and
 * turns reflection failures into unchecked errors.
 */
package app.support;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class ConstructorSupplier implements Factory<Object> {
    public final Constructor constructor;

    public ConstructorSupplier(Constructor constructor) {
        this.constructor = constructor;
    }

    @Override
    public final Object construct() {
        try {
            return constructor.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("Failed to invoke " + constructor + " with no args", e);
        } catch (InvocationTargetException e) {
            // Uses the exception the constructor itself threw as the cause, not the reflective
            // wrapper around it.
            throw new RuntimeException("Failed to invoke " + constructor + " with no args", e.getTargetException());
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
