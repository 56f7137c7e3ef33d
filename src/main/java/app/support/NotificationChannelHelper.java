/*
 * Registers notification channels. The general channel is set up on every call, plus at most one
 * more (hidden, recording or installation) chosen by exact match on the group string. Each step
 * gets the channel if it already exists and only renames and redescribes it; otherwise it builds a
 * new one. It then turns vibration off and registers the channel. Registering an id that already
 * exists updates that channel instead of adding a second one.
 */
package app.support;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.RequiresApi;

import ccc71.tm.R;

public final class NotificationChannelHelper
{
	/**
	 * Importance values are passed as plain ints: 3, 1 and 4 match IMPORTANCE_DEFAULT,
	 * IMPORTANCE_MIN and IMPORTANCE_HIGH. That is why the WrongConstant lint check is suppressed.
	 * NotificationChannel exists only from API 26.
	 */
	@SuppressLint("WrongConstant")
	@RequiresApi(api=26)
	public static void createChannels(Context context, NotificationManager notificationManager, String group)
	{
		NotificationChannel notificationChannel = notificationManager.getNotificationChannel("general");
		if (notificationChannel == null) {
			notificationChannel = new NotificationChannel("general", context.getString(R.string.notification_channel_general_title), 3);
			notificationChannel.setDescription(context.getString(R.string.notification_channel_general));
		} else {
			notificationChannel.setName(context.getString(R.string.notification_channel_general_title));
			notificationChannel.setDescription(context.getString(R.string.notification_channel_general));
		}
		// Vibration is turned off and its pattern cleared for new and existing channels alike.
		notificationChannel.enableVibration(false);
		notificationChannel.setVibrationPattern(null);
		notificationChannel.setImportance(3);
		notificationManager.createNotificationChannel(notificationChannel);
		// Each group check is a separate if. An unknown group yields only the general channel, and
		// a null group throws NullPointerException once general is registered.
		if (group.equals("hidden")) {
			notificationChannel = notificationManager.getNotificationChannel("hidden");
			if (notificationChannel == null) {
				notificationChannel = new NotificationChannel("hidden", context.getString(R.string.notification_channel_hidden_title), 1);
				notificationChannel.setDescription(context.getString(R.string.notification_channel_general));
			} else {
				notificationChannel.setName(context.getString(R.string.notification_channel_hidden_title));
				notificationChannel.setDescription(context.getString(R.string.notification_channel_general));
			}
			notificationChannel.enableVibration(false);
			notificationChannel.setVibrationPattern(null);
			notificationChannel.setImportance(1);
			notificationManager.createNotificationChannel(notificationChannel);
		}
		if (group.equals("recording")) {
			notificationChannel = notificationManager.getNotificationChannel("recording");
			if (notificationChannel == null) {
				notificationChannel = new NotificationChannel("recording", context.getString(R.string.notification_channel_record_title), 1);
				notificationChannel.setDescription(context.getString(R.string.notification_channel_record));
			} else {
				notificationChannel.setName(context.getString(R.string.notification_channel_record_title));
				notificationChannel.setDescription(context.getString(R.string.notification_channel_record));
			}
			notificationChannel.enableVibration(false);
			notificationChannel.setVibrationPattern(null);
			notificationChannel.setImportance(1);
			notificationManager.createNotificationChannel(notificationChannel);
		}
		if (group.equals("installation")) {
			notificationChannel = notificationManager.getNotificationChannel("installation");
			if (notificationChannel == null) {
				notificationChannel = new NotificationChannel("installation", context.getString(R.string.notification_channel_installation_title), 4);
				notificationChannel.setDescription(context.getString(R.string.notification_channel_installation));
			} else {
				notificationChannel.setName(context.getString(R.string.notification_channel_installation_title));
				notificationChannel.setDescription(context.getString(R.string.notification_channel_installation));
			}
			// This branch calls setImportance on no channel, so an existing installation channel
			// gets no new importance. Importance 4 is set only when the channel is built.
			notificationChannel.enableVibration(false);
			notificationChannel.setVibrationPattern(null);
			notificationManager.createNotificationChannel(notificationChannel);
		}
	}
}
