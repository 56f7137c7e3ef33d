package lib3c.service.auto_kill;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;

import app.core.ProcessList;

import ccc71.tm.Apps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The kill actions that other apps and shortcuts send to lib3c_auto_kill_activity, as it hands
 * them on to lib3c_auto_kill_service.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoKillServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Process> started = new ArrayList<>();

    @After
    public void stopApps() {
        for (Process process : started) process.destroyForcibly();
    }

    @Test
    public void killAllEndsRunningAppsButNotExcludedOnes() throws Exception {
        Process game = start("com.example.game"), kept = start("com.example.kept");
        new ProcessList(app, null).release();
        ProcessList.addProcessName("com.example.kept");
        Apps.waitFor(() -> ProcessList.loadExcluded().contains("com.example.kept"));

        send(new Intent("ccc71.at.KILLALL"));
        Apps.waitFor(() -> !game.isAlive());
        assertTrue("excluded app left running", kept.isAlive());
    }

    @Test
    public void stopEndsOnlyTheNamedApps() throws Exception {
        Process named = start("com.example.named"), other = start("com.example.unnamed");

        send(new Intent("ccc71.at.stop").putExtra("ccc71.at.packagename", "com.example.named"));
        Apps.waitFor(() -> !named.isAlive());
        assertTrue(other.isAlive());
    }

    @Test
    public void killForegroundEndsTheAppInFront() throws Exception {
        Process front = start("com.example.front"), back = start("com.example.back");
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
                ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage("com.example.front").setTimeStamp(System.currentTimeMillis())
                        .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());

        send(new Intent("ccc71.at.KILLFG"));
        Apps.waitFor(() -> !front.isAlive());
        assertTrue(back.isAlive());
    }

    private Process start(String name) throws Exception {
        Process process = Apps.start(name);
        started.add(process);
        return process;
    }

    private void send(Intent intent) {
        Robolectric.buildService(lib3c_auto_kill_service.class, intent.setClass(app, lib3c_auto_kill_service.class)).create().startCommand(0, 1);
    }
}
