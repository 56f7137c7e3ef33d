// Stand-in for the Xposed framework (de.robv.android.xposed): reflection helpers of the host.
package de.robv.android.xposed;

import java.lang.reflect.Method;

public final class XposedHelpers {
	public static class ClassNotFoundError extends Error {
		public ClassNotFoundError(Throwable cause) {
			super(cause);
		}
	}

	public static Class<?> findClass(String className, ClassLoader classLoader) {
		try {
			return Class.forName(className, false, classLoader != null ? classLoader : XposedHelpers.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new ClassNotFoundError(e);
		}
	}

	private static Method findMethod(Class<?> clazz, String methodName, int argCount) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(methodName) && m.getParameterTypes().length == argCount)
					return m;
		throw new NoSuchMethodError(clazz.getName() + "#" + methodName);
	}

	/** The last of parameterTypesAndCallback is the hook; the others are parameter classes or class names. */
	public static XC_MethodHook.Unhook findAndHookMethod(String className, ClassLoader classLoader, String methodName, Object... parameterTypesAndCallback) {
		return findAndHookMethod(findClass(className, classLoader), methodName, parameterTypesAndCallback);
	}

	public static XC_MethodHook.Unhook findAndHookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback) {
		XC_MethodHook callback = (XC_MethodHook) parameterTypesAndCallback[parameterTypesAndCallback.length - 1];
		Class<?>[] types = new Class<?>[parameterTypesAndCallback.length - 1];
		for (int i = 0; i < types.length; i++) {
			Object t = parameterTypesAndCallback[i];
			types[i] = t instanceof Class ? (Class<?>) t : findClass((String) t, clazz.getClassLoader());
		}
		try {
			return XposedBridge.hookMethod(clazz.getDeclaredMethod(methodName, types), callback);
		} catch (NoSuchMethodException e) {
			throw new NoSuchMethodError(e.getMessage());
		}
	}

	public static Object callMethod(Object obj, String methodName, Object... args) {
		try {
			Method m = findMethod(obj.getClass(), methodName, args.length);
			m.setAccessible(true);
			return m.invoke(obj, args);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static Object callStaticMethod(Class<?> clazz, String methodName, Object... args) {
		try {
			Method m = findMethod(clazz, methodName, args.length);
			m.setAccessible(true);
			return m.invoke(null, args);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
