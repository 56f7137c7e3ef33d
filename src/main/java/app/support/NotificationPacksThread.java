/*
 * A thread that starts itself from its constructor. When it runs, it passes the held notification
 * packs to the notification service's component-state update.
 */
package app.support;

import lib3c.notifications.activities.lib3c_notification_packs;
import lib3c.notifications.lib3c_notification_service;

public final class NotificationPacksThread extends PriorityThread {
    public final lib3c_notification_packs packs;

    public NotificationPacksThread(lib3c_notification_packs packs) {
        this.packs = packs;
        start();
    }

    @Override
    public final void runThread() {
        lib3c_notification_service.updateComponentState(this.packs);
    }
}
