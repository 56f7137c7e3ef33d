/*
 * Creates instances through a reflected static method after confirming the type can be
 * instantiated.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveAllocator2 extends InstanceAllocator {
    public final Method allocateMethod;

    public ReflectiveAllocator2(Method allocateMethod) {
        this.allocateMethod = allocateMethod;
    }

    @Override
    public final Object allocate(Class rawType) throws IllegalAccessException, InvocationTargetException {
        // A non-null message means the type is not instantiable, and it is raised as an
        // AssertionError.
        String exceptionMessage = TypeChecks.checkInstantiable(rawType);
        if (exceptionMessage != null) {
            throw new AssertionError("UnsafeAllocator is used for non-instantiable type: ".concat(exceptionMessage));
        }
        // The null receiver requires the method to be static. It receives the raw type and
        // Object.class.
        return allocateMethod.invoke(null, rawType, Object.class);
    }
}
