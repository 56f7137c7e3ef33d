package lib3c.ui.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import app.settings.SettingsActivity;
import ccc71.dialog.ColorPicker;
import ccc71.prefs.AppPrefs;
import ccc71.tm.R;
import ccc71.tm.settings;

import java.time.Duration;

import lib3c.lib3c_root;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A framework-preference screen, opened from the settings headers: the theme chosen there is the
 * one the app then uses.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeFragmentTest {
    /** The stores and the theme are kept in statics: each test binds them to its own app. */
    @Before
    @After
    public void forgetSettings() {
        lib3c_root.setAppContext(RuntimeEnvironment.getApplication());
        AppPrefs.prefs = null;
        AppPrefs.lightTheme = null;
    }

    @Test
    public void lightThemeSwitchedOffGivesTheDarkTheme() throws Exception {
        ListView list = openScreen(lib3c_theme_fragment.class);
        list.performItemClick(null, 0, 0);
        for (int i = 0; i < 50 && AppPrefs.isLightTheme(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(AppPrefs.isLightTheme());
    }

    @Test
    public void mostlyTransparentKernelColourPickedIsTheOneUsed() {
        ListView list = openScreen(lib3c_theme_colors_fragment.class);
        // the third colour: kernel processes
        list.performItemClick(null, 2, 2);
        ColorPicker picker = (ColorPicker) ShadowDialog.getLatestDialog();
        picker.setColor(0x0800FF00, true);
        picker.findViewById(R.id.button_ok).performClick();
        AppPrefs.kernelColor = null;
        assertEquals(0x0800FF00, AppPrefs.getKernelColor());
    }

    @Test
    public void colourBarTouchedAndReleasedWithoutMovingKeepsItsValue() throws Exception {
        openScreen(lib3c_theme_colors_fragment.class).performItemClick(null, 1, 0);
        ColorPicker picker = (ColorPicker) ShadowDialog.getLatestDialog();
        picker.setColor(0xFF123456, true);
        // the red bar's thumb touched, then let go where it is
        picker.red.onStartTrackingTouch(picker.red.seekBar);
        picker.red.onStopTrackingTouch(picker.red.seekBar);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(0x12, picker.red.getValue());
    }

    /** Opens the screen from the settings headers, as a tap on its header does; its list. */
    public static ListView openScreen(Class<?> screen) {
        settings headers = Robolectric.buildActivity(settings.class).setup().get();
        headers.open(screen.getName(), null, true);
        Intent intent = shadowOf(headers).getNextStartedActivity();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().getFragments().get(0).getView().findViewById(android.R.id.list);
    }
}
