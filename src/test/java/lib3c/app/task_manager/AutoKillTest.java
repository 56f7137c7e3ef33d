package lib3c.app.task_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;

import app.core.AppEntry2;
import app.core.ProcessList;

import ccc71.prefs.AppPrefs;
import ccc71.tm.Apps;
import ccc71.tm.R;

import lib3c.app.task_manager.activities.auto_kill;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Auto-kill at screen off: the apps left checked on the auto_kill screen are killed, and the
 * service that waits for the screen to go off is started at boot.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoKillTest {
    @Test
    public void screenOffKillsTheCheckedAppsOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Process checked = Apps.start("com.example.checked"), unchecked = Apps.start("com.example.unchecked");
        try {
            // the user unchecks one app on the auto_kill screen and turns on auto-kill at screen off
            auto_kill screen = Robolectric.buildActivity(auto_kill.class).setup().get();
            Apps.waitFor(() -> position(screen.findViewById(R.id.grid_apps), "com.example.unchecked") >= 0);
            GridView grid = screen.findViewById(R.id.grid_apps);
            int row = position(grid, "com.example.unchecked");
            ((CheckBox) grid.getAdapter().getView(row, null, grid).findViewById(R.id.cb_enable)).performClick();
            Apps.waitFor(() -> ProcessList.loadExcluded().contains("com.example.unchecked"));
            AppPrefs.getPrefs().edit().putBoolean(app.getString(R.string.PREFSKEY_AUTOKILL_SCREENOFF), true).commit();

            // the device boots, the service starts and the screen goes off
            new auto_kill_receiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
            Apps.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
            Robolectric.buildService(auto_kill_service.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));

            Apps.waitFor(() -> !checked.isAlive());
            assertTrue("the unchecked app is left running", unchecked.isAlive());
        } finally {
            checked.destroyForcibly();
            unchecked.destroyForcibly();
        }
    }

    @Test
    public void gridLeavesOutThisAppAndUnchecksSystemAppsSeenFirst() throws Exception {
        PackageInfo system = new PackageInfo();
        system.packageName = "com.example.system";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(system);
        Apps.start("com.example.user").destroyForcibly();

        auto_kill screen = Robolectric.buildActivity(auto_kill.class).setup().get();
        Apps.waitFor(() -> position(screen.findViewById(R.id.grid_apps), "com.example.user") >= 0);
        GridView grid = screen.findViewById(R.id.grid_apps);
        assertEquals(-1, position(grid, RuntimeEnvironment.getApplication().getPackageName()));
        assertFalse(((AppEntry2) grid.getAdapter().getItem(position(grid, "com.example.system"))).checked);
        assertTrue(((AppEntry2) grid.getAdapter().getItem(position(grid, "com.example.user"))).checked);
    }

    private static int position(GridView grid, String packageName) {
        ListAdapter adapter = grid == null ? null : grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            if (packageName.equals(((AppEntry2) adapter.getItem(i)).packageName)) return i;
        return -1;
    }
}
