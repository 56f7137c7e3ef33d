package ccc71.at.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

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
import ccc71.widget.WidgetConfig;
import lib3c.widgets.lib3c_widget_base;

/** The single (gauge) widget draws the figure its stored gauge source names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleWidgetTest {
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
    public void gaugeShowsTheStoredSource() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // used memory, stored one up
        int id = Widgets.place(at_widget_single.class, R.layout.at_widget_single_1x1, "PREFSKEY_WIDGET_GAUGE", "9");
        Widgets.settle();

        WidgetConfig cfg = lib3c_widget_base.widgetData.get(id);
        // the figures that the device gives (this machine's, as Device read them)
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        assertEquals(100 * (memory.totalMem - memory.availMem) / memory.totalMem, cfg.gaugeItem.getResolvedLevel(), 1);
        at_widget_single widget = (at_widget_single) cfg.widgetBase;
        assertEquals(cfg.gaugeItem.getDescription(), widget.lastText);
        assertTrue(widget.lastText, widget.lastText.matches("[0-9.]+[KMG]B"));
        ImageView image = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id).findViewById(R.id.widget_image);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
    }
}
