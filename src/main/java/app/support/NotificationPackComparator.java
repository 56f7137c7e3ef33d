/*
 * Orders PackInfo objects by label using the case-sensitive String.compareTo; both arguments must
 * be PackInfo.
 */
package app.support;

import java.util.Comparator;

import lib3c.notifications.activities.lib3c_notification_packs;

public final class NotificationPackComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj2) {
        return ((lib3c_notification_packs.PackInfo) obj).label.compareTo(((lib3c_notification_packs.PackInfo) obj2).label);
    }
}
