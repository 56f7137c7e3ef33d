package lib3c.overlay.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import ccc71.prefs.AppPrefs;
import ccc71.tm.Device;
import ccc71.tm.R;
import ccc71.tm.Widgets;
import lib3c.overlay.widget.activities.tweak_overlay_widget;
import lib3c.overlay.widget.service.lib3c_overlay_widget_receiver;
import lib3c.overlay.widget.service.lib3c_overlay_widget_service;
import lib3c.ui.activities.tweak_overlay;

/** The overlay widget: its toggles start and stop it, and it comes back at boot when enabled. */
@RunWith(RobolectricTestRunner.class)
public class OverlayWidgetTest {
    Application context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Widgets.reset();
        Device.play(context);
        ShadowSettings.setCanDrawOverlays(true);
        AppPrefs.getEditor().putBoolean(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_ENABLE), false).commit();
        shadowOf(context).clearStartedServices();
    }

    @After
    public void tearDown() throws Exception {
        Device.stop();
    }

    @Test
    public void togglesShowTheFiguresThenRemoveThem() throws Exception {
        // processes and free internal storage
        AppPrefs.getEditor().putString(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_TOP_LEFT), "2")
                .putString(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_TOP_RIGHT), "3").commit();
        Robolectric.buildActivity(tweak_overlay_widget.class, new Intent("lib3c.overlay.toggle")).setup();
        ServiceController<?> service = Widgets.startedService(context, lib3c_overlay_widget_service.class);
        assertNotNull(service);
        assertTrue(Widgets.waitFor(() -> Widgets.overlayView(context) != null
                && ((TextView) Widgets.overlayView(context)).getText().length() != 0));
        String text = ((TextView) Widgets.overlayView(context)).getText().toString();
        assertTrue(text, text.matches("[1-9][0-9]*/[1-9][0-9]*  [0-9.]+[KMG]B"));

        Robolectric.buildActivity(tweak_overlay.class, new Intent("lib3c.overlay.toggle")).setup();
        assertNotNull(shadowOf(context).getNextStoppedService());
        service.destroy();
        assertNull(Widgets.overlayView(context));
        assertEquals(0, lib3c_overlay_widget_service.state);
    }

    @Test
    public void bootStartsItOnlyWhenEnabled() {
        new lib3c_overlay_widget_receiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(Widgets.startedService(context, lib3c_overlay_widget_service.class));
        AppPrefs.getEditor().putBoolean(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_ENABLE), true).commit();
        new lib3c_overlay_widget_receiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(Widgets.startedService(context, lib3c_overlay_widget_service.class));
    }
}
