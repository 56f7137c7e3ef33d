package app.core;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection on platform objects (class loaders and their path lists).
 */
public final class SystemUtils {
    /** The field of that name in the object's class or the nearest superclass, made accessible. */
    public static Field findField(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new SplitLoadError("Failed to find a field named " + name + " on an object of instance " + target.getClass().getName(), null);
    }

    public static Method findMethod(Object target, String name, Class<?>... types) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new SplitLoadError("Failed to find a method named " + name + " on an object of instance " + target.getClass().getName(), null);
    }

    /** Calls name(arg) on the target and returns its result as resultType. */
    public static Object invokeMethod(Object target, String name, Class<?> resultType, Class<?> argType, Object arg) {
        try {
            return resultType.cast(findMethod(target, name, argType).invoke(target, arg));
        } catch (SplitLoadError e) {
            throw e;
        } catch (Exception e) {
            throw new SplitLoadError("Failed to invoke method " + name + " on an object of type " + target.getClass().getName(), e);
        }
    }

    /**
     * Calls name(first, directory, third), the second argument being a File, and returns the result.
     */
    public static Object invokeTwoArgMethod(Object target, String name, Class<?> firstType, Object first, File directory, Class<?> thirdType, Object third) {
        try {
            return findMethod(target, name, firstType, File.class, thirdType).invoke(target, first, directory, third);
        } catch (SplitLoadError e) {
            throw e;
        } catch (Exception e) {
            throw new SplitLoadError("Failed to invoke method " + name + " on an object of type " + target.getClass().getName(), e);
        }
    }

    /** The array field of that name, whose elements are of the given type. */
    public static FieldAccessor arrayField(Object target, String name, Class<?> elementType) {
        return new FieldAccessor(17, target, findField(target, name), elementType);
    }
}
