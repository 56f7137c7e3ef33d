package lib3c.app.task_manager.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import ccc71.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The tab list stored under the activity id, and the tab asked for in the intent. */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTabsTest {
    @Test
    public void requestedTabIsTakenOutOfTheStoredListAndShown() {
        AppPrefs.setPrefString("ccc71.tm.manager", "running|other");

        ActivityController<task_manager> controller = Robolectric.buildActivity(task_manager.class,
                new Intent().putExtra("ccc71.at.tm_id", "running")).setup();
        task_manager activity = controller.get();

        assertEquals("other", AppPrefs.getPrefString("ccc71.tm.manager", null));
        assertEquals(1, activity.pager.getAdapter().getCount());
        controller.pause();
        assertEquals("running", AppPrefs.getPrefString("lastTaskManagerScreen", null));
    }
}
