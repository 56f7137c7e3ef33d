// Stand-in for the Xposed framework (de.robv.android.xposed): the host that loads a module (loadPackage) and its hook
// registry; callMethod runs a method with its hooks.
package de.robv.android.xposed;

import android.content.Context;
import android.util.Log;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class XposedBridge {
	private static final Map<Member, List<XC_MethodHook>> hooks = new HashMap<>();

	public static void log(String text) {
		Log.i("Xposed", text);
	}

	public static void log(Throwable t) {
		Log.e("Xposed", Log.getStackTraceString(t));
	}

	/**
	 * As the framework does when an app's process starts: creates each class that the module's
	 * assets/xposed_init names and calls handleLoadPackage for the package; a module that throws
	 * is logged and the others go on.
	 */
	public static void loadPackage(Context module, String packageName) throws Exception {
		XC_LoadPackage.LoadPackageParam param = new XC_LoadPackage.LoadPackageParam();
		param.packageName = packageName;
		param.processName = packageName;
		param.classLoader = module.getClassLoader();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(module.getAssets().open("xposed_init")))) {
			for (String line; (line = in.readLine()) != null; ) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				Object hook = module.getClassLoader().loadClass(line).getDeclaredConstructor().newInstance();
				try {
					if (hook instanceof IXposedHookLoadPackage)
						((IXposedHookLoadPackage) hook).handleLoadPackage(param);
				} catch (Throwable t) {
					log(t);
				}
			}
		}
	}

	public static synchronized XC_MethodHook.Unhook hookMethod(Member hookMethod, XC_MethodHook callback) {
		List<XC_MethodHook> list = hooks.get(hookMethod);
		if (list == null)
			hooks.put(hookMethod, list = new ArrayList<>());
		if (!list.contains(callback))
			list.add(callback);
		return callback.new Unhook(hookMethod);
	}

	public static synchronized void unhookMethod(Member hookMethod, XC_MethodHook callback) {
		List<XC_MethodHook> list = hooks.get(hookMethod);
		if (list != null)
			list.remove(callback);
	}

	public static Set<XC_MethodHook.Unhook> hookAllMethods(Class<?> hookClass, String methodName, XC_MethodHook callback) {
		Set<XC_MethodHook.Unhook> unhooks = new HashSet<>();
		for (Member method : hookClass.getDeclaredMethods())
			if (method.getName().equals(methodName))
				unhooks.add(hookMethod(method, callback));
		return unhooks;
	}

	public static synchronized List<XC_MethodHook> getHooks(Member method) {
		List<XC_MethodHook> list = hooks.get(method);
		return list == null ? new ArrayList<XC_MethodHook>() : new ArrayList<>(list);
	}

	/** Runs the method as the host would: before-hooks, the method unless a hook set a result, then after-hooks. */
	public static Object callMethod(Member method, Object thisObject, Object... args) throws Throwable {
		XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
		param.method = method;
		param.thisObject = thisObject;
		param.args = args;
		List<XC_MethodHook> list = getHooks(method);
		for (XC_MethodHook hook : list)
			hook.beforeHookedMethod(param);
		if (!param.returnEarly) {
			try {
				((java.lang.reflect.AccessibleObject) method).setAccessible(true);
				if (method instanceof Method)
					param.setResult(((Method) method).invoke(thisObject, args));
				else
					param.setResult(((Constructor<?>) method).newInstance(args));
			} catch (InvocationTargetException e) {
				param.setThrowable(e.getCause());
			}
		}
		for (int i = list.size() - 1; i >= 0; i--)
			list.get(i).afterHookedMethod(param);
		if (param.getThrowable() != null)
			throw param.getThrowable();
		return param.getResult();
	}
}
