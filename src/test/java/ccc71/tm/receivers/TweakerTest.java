package ccc71.tm.receivers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import ccc71.tm.Apps;
import ccc71.tm.services.tm_auto_kill_service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Another app asks the tweaker receiver to stop packages; the service that it starts stops them.
 */
@RunWith(RobolectricTestRunner.class)
public class TweakerTest {
    @Test
    public void stopBroadcastStopsTheNamedPackages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Process first = Apps.start("com.example.first"), second = Apps.start("com.example.second"), other = Apps.start("com.example.other");
        try {
            app.sendBroadcast(new Intent("ccc71.at.stop").putExtra("ccc71.at.packagename", "com.example.first|com.example.second"));
            shadowOf(Looper.getMainLooper()).idle();
            Robolectric.buildService(tm_auto_kill_service.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

            Apps.waitFor(() -> !first.isAlive() && !second.isAlive());
            assertTrue(other.isAlive());
        } finally {
            first.destroyForcibly();
            second.destroyForcibly();
            other.destroyForcibly();
        }
    }

    @Test
    public void stopBroadcastWithoutPackagesEndsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("ccc71.at.stop"));
        shadowOf(Looper.getMainLooper()).idle();
        tm_auto_kill_service service = Robolectric.buildService(tm_auto_kill_service.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
