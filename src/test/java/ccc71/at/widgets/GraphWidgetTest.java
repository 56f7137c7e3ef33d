package ccc71.at.widgets;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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

        View view = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
        String memory = ((TextView) view.findViewById(R.id.widget_data_1)).getText().toString();
        String processes = ((TextView) view.findViewById(R.id.widget_data_2)).getText().toString();
        assertTrue(memory, memory.matches("[0-9.]+[KMG]B"));
        assertTrue(processes, processes.matches("[1-9][0-9]*/[1-9][0-9]*"));
        assertTrue(((ImageView) view.findViewById(R.id.widget_graph)).getDrawable() instanceof BitmapDrawable);
    }
}
