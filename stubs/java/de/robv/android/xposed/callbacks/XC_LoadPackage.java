// Stand-in for the Xposed framework (de.robv.android.xposed): the parameters of a package load.
package de.robv.android.xposed.callbacks;

public abstract class XC_LoadPackage {
	public static class LoadPackageParam {
		public String packageName;
		public String processName;
		public ClassLoader classLoader;
	}
}
