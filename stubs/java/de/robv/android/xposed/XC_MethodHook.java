// Stand-in for the Xposed framework (de.robv.android.xposed): a hook run before and after a hooked method.
package de.robv.android.xposed;

import java.lang.reflect.Member;

public abstract class XC_MethodHook {
	public void beforeHookedMethod(MethodHookParam param) throws Throwable {
	}

	public void afterHookedMethod(MethodHookParam param) throws Throwable {
	}

	public static class MethodHookParam {
		public Member method;
		public Object thisObject;
		public Object[] args;
		private Object result = null;
		private Throwable throwable = null;
		boolean returnEarly = false;

		public Object getResult() {
			return result;
		}

		public void setResult(Object result) {
			this.result = result;
			this.throwable = null;
			this.returnEarly = true;
		}

		public Throwable getThrowable() {
			return throwable;
		}

		public void setThrowable(Throwable throwable) {
			this.throwable = throwable;
			this.result = null;
			this.returnEarly = true;
		}
	}

	public class Unhook {
		private final Member hookMethod;

		Unhook(Member hookMethod) {
			this.hookMethod = hookMethod;
		}

		public void unhook() {
			XposedBridge.unhookMethod(hookMethod, XC_MethodHook.this);
		}
	}
}
