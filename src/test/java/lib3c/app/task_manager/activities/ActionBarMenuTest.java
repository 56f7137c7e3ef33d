package lib3c.app.task_manager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.core.ProcessFragment;

import ccc71.tm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The running tab's menu in the action bar: pause stops the refresh of the list, play resumes it. */
@RunWith(RobolectricTestRunner.class)
public class ActionBarMenuTest {
    @Test
    public void pauseThenPlayFromTheActionBarStopsThenResumesTheRefresh() throws Exception {
        task_manager activity = Robolectric.buildActivity(task_manager.class).setup().get();
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle().toString());
        Menu menu = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
        ProcessFragment running = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof ProcessFragment) running = (ProcessFragment) fragment;
        idle(1500);

        menu.performIdentifierAction(R.id.menu_pause, 0);
        idle(500);
        assertNull(menu.findItem(R.id.menu_pause));
        int count = running.updateTask.updateCount;
        idle(2500);
        assertEquals("no refresh while paused", count, running.updateTask.updateCount);

        menu.performIdentifierAction(R.id.menu_play, 0);
        idle(2500);
        assertNotNull(menu.findItem(R.id.menu_pause));
        assertNotEquals(count, running.updateTask.updateCount);
    }

    private static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
