package lib3c.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.os.SystemClock;

import app.support.ActivePack;
import app.support.NotificationState;
import app.support.ServiceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The notification service with an active pack: it posts the pack's notification with this
 * machine's figures and schedules its refresh; the receiver brings it back at boot. The posted
 * notification is written to target/notification.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    static final String PACK = "ccc71.pmw.icons.cpu_bars";
    final Application context = RuntimeEnvironment.getApplication();

    /** Installs a pack in the package manager and makes it the active one. */
    static void activatePack(Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACK;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACK;
        info.applicationInfo.icon = 0x7f080001;
        info.applicationInfo.nonLocalizedLabel = "CPU bars";
        shadowOf(context.getPackageManager()).installPackage(info);
        ActivePack pack = new ActivePack();
        pack.packageName = PACK;
        ArrayList<ActivePack> packs = new ArrayList<>();
        packs.add(pack);
        NotificationState.save(context, packs);
    }

    @Test
    public void postsThisMachinesFiguresWithThePackIconAndSchedulesTheRefresh() throws Exception {
        activatePack(context);
        Robolectric.buildService(lib3c_notification_service.class).create().startCommand(0, 1);

        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(ServiceHelper.NOTIFICATION_ID);
        assertNotNull(notification);
        String text = String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        Matcher figures = Pattern.compile("CPU (\\d+)% · Memory (\\d+)%").matcher(text);
        assertTrue(text, figures.matches());
        int memory = Integer.parseInt(figures.group(2));
        assertTrue("memory in use on this machine: " + memory, memory > 0 && memory < 100);
        assertEquals(PACK, notification.getSmallIcon().getResPackage());
        assertEquals(0x7f080001, notification.getSmallIcon().getResId());
        // a tap opens the pack's shortcut, the main screen unless another was chosen
        assertNotNull(shadowOf(notification.contentIntent).getSavedIntent().getComponent());
        try (PrintWriter out = new PrintWriter("target/notification.txt", "UTF-8")) {
            out.println("title: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
            out.println("text: " + text);
            out.println("icon: " + notification.getSmallIcon().getResPackage() + " 0x" + Integer.toHexString(notification.getSmallIcon().getResId()));
            out.println("channel: " + notification.getChannelId());
        }

        // the next refresh: the service again, after the refresh rate (10 s by default)
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(SystemClock.elapsedRealtime() + 10000, alarm.getTriggerAtMs());
        assertEquals(lib3c_notification_service.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void screenOffWithoutStandbyRateStopsTheRefreshAndNoActivePackEndsTheNotification() {
        activatePack(context);
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        Robolectric.buildService(lib3c_notification_service.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(ServiceHelper.NOTIFICATION_ID));
        assertNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        NotificationState.save(context, new ArrayList<>());
        lib3c_notification_service service = Robolectric.buildService(lib3c_notification_service.class).create().startCommand(0, 2).get();
        assertNull(shadowOf(manager).getNotification(ServiceHelper.NOTIFICATION_ID));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void receiverStartsTheServiceAtBoot() {
        activatePack(context);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ArrayList<String> started = new ArrayList<>();
        for (Intent service; (service = shadowOf(context).getNextStartedService()) != null; )
            started.add(service.getComponent().getClassName());
        assertTrue(started.toString(), started.contains(lib3c_notification_service.class.getName()));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, lib3c_notification_receiver.class)));
    }
}
