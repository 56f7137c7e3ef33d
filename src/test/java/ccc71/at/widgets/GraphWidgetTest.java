package ccc71.at.widgets;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ccc71.tm.Device;
import ccc71.tm.R;
import ccc71.tm.Widgets;
import lib3c.widgets.lib3c_widget_base;

/** The graph widgets draw the two figures their stored settings name, and their graph. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphWidgetTest {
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
    public void graphShowsTheStoredFigures() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // used memory and processes
        int id = Widgets.place(at_widget_graph_4x2.class, R.layout.at_widget_graph, "PREFSKEY_WIDGET_TOP", "8", "PREFSKEY_WIDGET_CENTER", "2");
        Widgets.settle();
        // under load the first figures may come with a later refresh
        Widgets.waitFor(() -> {
            try { Widgets.settle(); } catch (InterruptedException e) { return true; }
            return !((TextView) shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id).findViewById(R.id.widget_data_1)).getText().toString().isEmpty();
        });

        View view = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
        String memory = ((TextView) view.findViewById(R.id.widget_data_1)).getText().toString();
        String processes = ((TextView) view.findViewById(R.id.widget_data_2)).getText().toString();
        assertTrue(memory, memory.matches("[0-9.]+[KMG]B"));
        assertTrue(processes, processes.matches("[1-9][0-9]*/[1-9][0-9]*"));
        assertTrue(((ImageView) view.findViewById(R.id.widget_graph)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void fullRefreshesOfTheSchedulerRecordSamples() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // refresh every 10 s, a full refresh every 60 s, as the widget settings screen offers
        Widgets.storeRates(context, "10", "60");
        int id = Widgets.place(at_widget_graph_2x1.class, R.layout.at_widget_graph, "PREFSKEY_WIDGET_TOP", "8", "PREFSKEY_WIDGET_CENTER", "2");
        Widgets.settle();
        at_widget_graph_2x1 graph = (at_widget_graph_2x1) lib3c_widget_base.getWidgetData(context, id).widgetBase;
        int before = graph.samples.size();
        for (int tick = 0; tick < 13; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
            Thread.sleep(300);
            Widgets.settle();
        }
        assertTrue(before + " samples, then " + graph.samples.size(), graph.samples.size() >= before + 2);
    }
}
