/*
 * Runnable with two jobs chosen by mode. Mode 0 puts a SystemForegroundService into the foreground
 * with a Notification. Mode 1 republishes a SessionState to a SessionStateNotifier. Both
 * constructors reuse the same Object fields, notification and target, and run casts them back
 * according to mode. In mode 1, id and flags hold the startId and state passed in, and they
 * replace the second and third values of the republished state.
 */
package app.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Build;

import androidx.work.impl.foreground.SystemForegroundService;

import java.util.List;

public final class ForegroundNotificationTask implements Runnable {
    public final Object notification;
    public final int id;
    public final Object target;
    public final int flags;

    // 0: start the SystemForegroundService in foreground
    // 1: post an updated session state to the notifier
    public final int mode;

    public ForegroundNotificationTask(SystemForegroundService target, int id, Notification notification, int flags) {
        this.mode = 0;
        this.target = target;
        this.id = id;
        this.notification = notification;
        this.flags = flags;
    }

    public ForegroundNotificationTask(SessionStateNotifier target, SessionState foregroundInfo, int startId, int state) {
        this.mode = 1;
        this.target = target;
        this.notification = foregroundInfo;
        this.id = startId;
        this.flags = state;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // The startForeground overload that takes a foreground service type exists only
                // from API 29, so older devices ignore flags.
                int sdkInt = Build.VERSION.SDK_INT;
                SystemForegroundService service = (SystemForegroundService) this.target;
                Notification foregroundNotification = (Notification) this.notification;
                if (sdkInt >= 29) {
                    service.startForeground(this.id, foregroundNotification, this.flags);
                } else {
                    service.startForeground(this.id, foregroundNotification);
                }
                break;
            // Only the second constructor sets mode 1, and every mode other than 0 lands here.
            default:
                SessionStateNotifier notifier = (SessionStateNotifier) this.target;
                SessionState current = (SessionState) this.notification;
                int sessionId = current.sessionId;
                long bytesDownloaded = current.bytesDownloaded;
                long totalBytesToDownload = current.totalBytesToDownload;
                List moduleNames = current.moduleNames;
                List languages = current.languages;
                PendingIntent resolutionIntent = current.resolutionIntent;
                List splitFileIntents = current.splitFileIntents;
                // A new SessionState is built from the stored one, copying every field except the
                // two taken from id and flags. The stored instance is left unchanged.
                notifier.notifyState(new SessionState(sessionId, this.id, this.flags, bytesDownloaded, totalBytesToDownload, moduleNames, languages, resolutionIntent, splitFileIntents));
        }
    }
}
