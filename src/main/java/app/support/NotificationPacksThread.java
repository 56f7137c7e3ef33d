package app.support;

import ccc71.tasks.ThreadTask;

import lib3c.notifications.activities.lib3c_notification_packs;
import lib3c.notifications.lib3c_notification_service;

/**
 * Applies the packs' component state through the notification service, off the calling thread.
 */
public final class NotificationPacksThread extends ThreadTask {
    public final lib3c_notification_packs packs;

    public NotificationPacksThread(lib3c_notification_packs packs) {
        this.packs = packs;
    }

    @Override
    public final void runThread() {
        lib3c_notification_service.updateComponentState(this.packs);
    }
}
