package lib3c.notifications.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TableRow;

import app.support.NotificationState;
import app.support.ServiceHelper;

import ccc71.tm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

/**
 * The packs screen with a pack installed: it lists it, and picking it makes it the active pack,
 * whose icon the notification then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPacksTest {
    @Test
    public void picksAnInstalledPackForTheNotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "ccc71.pmw.icons.memory_dots";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.icon = 0x7f080002;
        info.applicationInfo.nonLocalizedLabel = "Memory dots";
        shadowOf(context.getPackageManager()).installPackage(info);
        // the pack's icon, as the stand-in pack server serves it
        shadowOf(context.getPackageManager()).setApplicationIcon(info.packageName,
                new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile("stubs/packs/ccc71.pmw.icons.memory_dots.png")));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

        lib3c_notification_packs activity = Robolectric.buildActivity(lib3c_notification_packs.class).setup().get();
        TableLayout list = activity.findViewById(R.id.package_list);
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        TableRow row = (TableRow) list.getChildAt(0);
        assertEquals("Memory dots", ((TextView) row.getChildAt(1)).getText().toString());
        assertNull(notifications.getNotification(ServiceHelper.NOTIFICATION_ID));

        row.performClick();
        assertEquals(info.packageName, NotificationState.load(context).get(0).packageName);
        TableLayout activated = activity.findViewById(R.id.package_activated);
        assertEquals(1, activated.getChildCount());
        Notification notification = notifications.getNotification(ServiceHelper.NOTIFICATION_ID);
        assertEquals(info.packageName, notification.getSmallIcon().getResPackage());
        assertEquals(0x7f080002, notification.getSmallIcon().getResId());
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("CPU "));
    }
}
