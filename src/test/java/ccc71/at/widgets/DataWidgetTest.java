package ccc71.at.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.ipc.IWidgetService;
import ccc71.tm.Device;
import ccc71.tm.R;
import ccc71.tm.Widgets;
import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.lib3c_widgets_scheduler;
import lib3c.widgets.lib3c_widgets_service;

/** The data widgets (1x1, 2x1): what a placed one draws, its refresh schedule and its deletion. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataWidgetTest {
    @Before
    public void setUp() throws Exception {
        Widgets.reset();
        Device.play(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        Device.stop();
    }

    @Test
    public void placedWidgetDrawsItsKindWithTheStoredFiguresIsRescheduledAndDeleted() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(context));
        // top left: processes; top right: nothing (a negative choice hides it)
        int id = Widgets.place(at_widget_data_2x1.class, R.layout.pmw_widget_2x1_ds_s3,
                "PREFSKEY_WIDGET_TOP", "2", "PREFSKEY_WIDGET_TOP_RIGHT", "-2");
        Widgets.settle();

        View view = manager.getViewFor(id);
        String processes = ((TextView) view.findViewById(R.id.pmw_text_top_left)).getText().toString();
        assertTrue(processes, processes.matches("[1-9][0-9]*/[1-9][0-9]*"));
        assertEquals(View.GONE, view.findViewById(R.id.pmw_text_top_right).getVisibility());
        // the next refresh: the scheduler's alarm
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertTrue(Widgets.waitFor(() -> alarms.peekNextScheduledAlarm() != null));
        assertEquals(lib3c_widgets_scheduler.class.getName(),
                shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        // that refresh, come when no scheduler runs: the widget service starts, and starts it again
        Intent refresh = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        lib3c_widgets_scheduler.stopScheduler(context, true);
        new lib3c_widgets_scheduler().onReceive(context, refresh);
        assertTrue(Widgets.waitFor(() -> shadowOf(context).peekNextStartedService() != null));
        assertNotNull(Widgets.startedService(context, lib3c_widgets_service.class));
        assertTrue(Widgets.waitFor(() -> lib3c_widgets_scheduler.instance != null));

        manager.getAppWidgetProviderFor(id).onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertTrue(Widgets.waitFor(() -> lib3c_widget_base.widgetData.get(id) == null));
        assertTrue(Widgets.waitFor(() -> lib3c_widgets_scheduler.instance == null));
        assertNull(lib3c_widget_base.providerClasses.get(id));
    }

    @Test
    public void refreshAskedByABoundClientOnAThreadWithoutLooperIsScheduled() throws Exception {
        IWidgetService service = IWidgetService.Stub.asInterface(
                Robolectric.buildService(lib3c_widgets_service.class).create().get().onBind(new Intent("connect")));
        // the call comes on a binder thread, which has no Looper
        Throwable[] failed = new Throwable[1];
        Thread client = new Thread(() -> {
            try {
                service.scheduleRefresh();
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        client.start();
        client.join();
        assertNull(failed[0]);
    }
}
