package lib3c.ui.settings.fragments;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import app.settings.SettingsActivity;
import ccc71.prefs.AppPrefs;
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
