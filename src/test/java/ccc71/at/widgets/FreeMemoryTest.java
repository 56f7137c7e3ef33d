package ccc71.at.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ccc71.tm.R;
import ccc71.tm.Widgets;
import lib3c.app.task_manager.activities.task_manager;
import lib3c.ui.widgets.lib3c_usage_bar;

/** The free-memory widget and the running tab's memory bar show the same figure. */
@RunWith(RobolectricTestRunner.class)
public class FreeMemoryTest {
    @Test
    public void freeMemoryWidgetShowsWhatTheRunningTabShows() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        int id = Widgets.place(at_widget_data_2x1.class, R.layout.pmw_widget_2x1_ds_s3, "PREFSKEY_WIDGET_TOP", "1");
        Widgets.settle();
        String free = ((TextView) shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id).findViewById(R.id.pmw_text_top_left)).getText().toString();
        assertEquals("1.50GB", free);

        lib3c_usage_bar bar = Robolectric.buildActivity(task_manager.class).setup().get().findViewById(R.id.mem_bar);
        assertTrue(bar.text, Widgets.waitFor(() -> bar.text.endsWith(" / " + free)));
    }
}
