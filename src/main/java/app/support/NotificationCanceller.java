/*
 * Sends one broadcast per entry in packs, which must hold ActivePack objects, and does nothing for
 * an empty list.
 */
package app.support;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public final class NotificationCanceller {
	public NotificationStore notificationStore;
	public TimeRange notificationManager;

	public static void cancelExternalNotifications(Context context, ArrayList packs) {
		if (packs.size() == 0) return;

		Log.i("3c.notifications", "Cancelling external system notifications");

		int count = packs.size();
		for (int i=0; i< count; i++) {
			ActivePack pack= (ActivePack) packs.get(i);
			Intent intent = new Intent();
			// Only packages with this prefix get an explicit target class, named after the package
			// with .pmw_notification appended.
			if (pack.packageName.startsWith("ccc71.")) {
				intent.setClassName(pack.packageName, pack.packageName + ".pmw_notification");
			}
			context.sendBroadcast(intent);
		}
	}
}
