// Stand-in for the Xposed framework's android.app.AndroidAppHelper: the application of the current process.
package android.app;

public final class AndroidAppHelper {
	public static Application currentApplication() {
		try {
			return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}
}
