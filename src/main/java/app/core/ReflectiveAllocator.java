/*
 * Creates instances by invoking a stored Method on a stored receiver with the requested Class as
 * its only argument. InstantiationCheck runs first, and any error string it returns becomes an
 * AssertionError.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveAllocator extends InstanceAllocator {
    public final Method constructor;
    public final Object instance;

    public ReflectiveAllocator(Method method, Object owner) {
        this.constructor = method;
        this.instance = owner;
    }

    @Override
    public final Object newInstance(Class typeToken) throws IllegalAccessException, InvocationTargetException {
        String err = InstantiationCheck.checkInstantiable(typeToken);
        if (err != null) {
            throw new AssertionError("UnsafeAllocator is used for non-instantiable type: "
                    + err);
        }
        Object owner = this.instance;
        Object arg = typeToken;
        Object[] args = new Object[] { arg };
        // Method.invoke wraps any exception thrown by the invoked method in
        // InvocationTargetException.
        return this.constructor.invoke(owner, args);
    }
}
