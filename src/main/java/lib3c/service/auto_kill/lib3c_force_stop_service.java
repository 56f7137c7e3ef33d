/*
 * Starts a force-stop. A package_name extra is stored in the static targetPackage, which arms
 * lib3c_force_stop_accessibility, and that package's details screen is opened in Settings.
 * targetPackage, state and clientMessenger are shared with the accessibility service, which clears
 * targetPackage, resets state and messages clientMessenger when it finishes.
 */
package lib3c.service.auto_kill;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.provider.Settings;

import app.core.ClientHandler;
import app.core.Logger;

import lib3c.lib3c_root;

public class lib3c_force_stop_service  extends Service {
	// Service state
	public static String targetPackage;
	public static int state;
	// Accessibility client
	public static Messenger clientMessenger;

	/**
	 * Checks whether the "package/class" component string appears in the secure setting listing
	 * enabled services; a null setting counts as not enabled.
	 */
	public static boolean isAccessibilityServiceEnabled(Context ctx) {
		String service = ctx.getPackageName() + "/" + lib3c_force_stop_accessibility.class.getName();
		String list = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		return list != null && list.contains(service);
	}

	// Service handling
	@Override
	public final IBinder onBind(Intent intent) {
		return new Messenger(new ClientHandler(Looper.getMainLooper(), 0)).getBinder();
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		lib3c_root.init(this);

		// Read intent
		BaseBundle bundle = (intent != null ? intent.getExtras() : null);
		// A start without the extra sets targetPackage to null, which makes the accessibility
		// handler ignore events.
		targetPackage = bundle != null ? bundle.getString("package_name") : null;

		if (targetPackage != null) {
			// open the settings details screen of the package
			try {
				Intent intent2 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", targetPackage, null);
				intent2.setData(uri);
				intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// Any failure to open the details screen is only logged, and targetPackage stays
				// set.
				startActivity(intent2);
			}
			catch (Exception e) {
				Logger.logError(e, true);
			}
		}

		return START_NOT_STICKY;
	}
}
