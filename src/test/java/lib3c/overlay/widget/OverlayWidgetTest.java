package lib3c.overlay.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;
import androidx.preference.TwoStatePreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

import ccc71.prefs.AppPrefs;
import ccc71.tm.Device;
import ccc71.tm.R;
import ccc71.tm.Widgets;
import ccc71.tm.settings;
import lib3c.lib3c_root;
import lib3c.overlay.widget.activities.tweak_overlay_widget;
import lib3c.overlay.widget.prefs.overlay_widget_prefs;
import lib3c.overlay.widget.service.lib3c_overlay_widget_receiver;
import lib3c.overlay.widget.service.lib3c_overlay_widget_service;
import lib3c.ui.activities.tweak_overlay;

/**
 * The overlay widget: its toggles start and stop it, it comes back at boot when enabled, and it
 * follows its settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayWidgetTest {
    Application context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        lib3c_root.setAppContext(context);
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
        assertTrue(text, text.matches("[1-9][0-9]*/[1-9][0-9]* [0-9.]+[KMG]B"));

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

    @Test
    public void screenSettingsReachTheOnlyOverlay() throws Exception {
        // processes and free internal storage, free memory below
        AppPrefs.getEditor().putString(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_TOP_LEFT), "2")
                .putString(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_TOP_RIGHT), "3")
                .putString(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_LEFT), "1").commit();
        Intent intent = new Intent(context, settings.class).putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, overlay_widget_prefs.class.getName());
        settings activity = Robolectric.buildActivity(settings.class, intent).setup().get();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        // each change restarts the service; the earlier instances are left as Android leaves them
        for (int key : new int[]{R.string.PREFSKEY_OVERLAY_WIDGET_ENABLE, R.string.PREFSKEY_OVERLAY_WIDGET_DUAL_ROW,
                R.string.PREFSKEY_OVERLAY_WIDGET_FULLSCREEN, R.string.PREFSKEY_OVERLAY_WIDGET_NOTIF}) {
            ((TwoStatePreference) screen.findPreference(context.getString(key))).performClick();
            restarted();
        }
        for (int key : new int[]{R.string.PREFSKEY_OVERLAY_WIDGET_SPACE, R.string.PREFSKEY_OVERLAY_WIDGET_HPOSITION}) {
            SeekBarPreference seek = screen.findPreference(context.getString(key));
            if (seek.callChangeListener(30)) seek.setValue(30);
            restarted();
        }
        assertTrue(Widgets.waitFor(() -> Widgets.overlayView(context) != null && ((TextView) Widgets.overlayView(context)).getText().length() != 0));
        int overlays = 0;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(WindowManager.class))).getViews())
            if (view instanceof TextView) overlays++;
        assertEquals(1, overlays);
        TextView overlay = (TextView) Widgets.overlayView(context);
        Spanned text = (Spanned) overlay.getText();
        assertTrue(text.toString(), text.toString().matches("[0-9]+/[0-9]+ [0-9.]+[KMG]B\\n[0-9.]+[KMG]B"));
        ImageSpan gap = text.getSpans(0, text.length(), ImageSpan.class)[0];
        assertEquals((int) (30 * context.getResources().getDisplayMetrics().density), gap.getDrawable().getBounds().width());
        int free = context.getResources().getDisplayMetrics().widthPixels - overlay.getMeasuredWidth();
        assertEquals(free * 30 / 100, ((WindowManager.LayoutParams) overlay.getLayoutParams()).x);
        // shown over a fullscreen app
        lib3c_overlay_widget_service.shown.frameView.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // the notification's tap turns the overlay off, and the notification stays
        NotificationManager manager = (NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE);
        shadowOf(manager).getNotification(lib3c_overlay_widget_service.NOTIFICATION_ID).contentIntent.send();
        Robolectric.buildActivity(tweak_overlay.class, shadowOf(context).getNextStartedActivity()).setup();
        restarted();
        assertNull(Widgets.overlayView(context));
        assertNotNull(shadowOf(manager).getNotification(lib3c_overlay_widget_service.NOTIFICATION_ID));
    }

    /** Runs the posted restart of the service, and the instance that it starts. */
    private void restarted() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Widgets.startedService(context, lib3c_overlay_widget_service.class);
    }
}
