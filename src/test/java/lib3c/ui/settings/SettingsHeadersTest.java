package lib3c.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import app.settings.SettingsActivity;
import ccc71.tm.R;
import ccc71.tm.settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib3c.app.task_manager.auto_kill_prefs;
import lib3c.app.task_manager.task_manager_prefs;
import lib3c.notifications.fragments.lib3c_notification_fragment;
import lib3c.overlay.widget.prefs.overlay_widget_prefs;
import lib3c.ui.settings.fragments.lib3c_header_fragment;
import lib3c.ui.settings.fragments.lib3c_help_fragment;
import lib3c.ui.settings.fragments.lib3c_theme_fragment;
import lib3c.widgets.prefs.lib3c_widget_prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings activity that the app names: its header list, and each kind of screen opened
 * from a header.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsHeadersTest {
    @Test
    public void headersOpenTheProgramsScreens() {
        settings activity = Robolectric.buildActivity(settings.class).setup().get();
        PreferenceFragmentCompat headers = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        assertTrue(headers instanceof lib3c_header_fragment);
        PreferenceScreen screen = headers.getPreferenceScreen();
        List<String> screens = new ArrayList<>();
        for (int i = 0; i < screen.getPreferenceCount(); i++) screens.add(screen.getPreference(i).getFragment());
        assertTrue(screens.containsAll(Arrays.asList(task_manager_prefs.class.getName(), auto_kill_prefs.class.getName(),
                lib3c_notification_fragment.class.getName(), lib3c_widget_prefs.class.getName(), overlay_widget_prefs.class.getName(),
                lib3c_theme_fragment.class.getName(), lib3c_help_fragment.class.getName())));

        // a framework-preference screen opens in the activity that hosts those
        header(screen, lib3c_theme_fragment.class.getName()).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(lib3c_theme_fragment.class.getName(), next.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));

        // an androidx screen opens in place, and Back returns to the headers
        header(screen, task_manager_prefs.class.getName()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.settings_container) instanceof task_manager_prefs);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.settings_container) instanceof lib3c_header_fragment);
    }

    private static Preference header(PreferenceScreen screen, String fragment) {
        for (int i = 0; i < screen.getPreferenceCount(); i++)
            if (fragment.equals(screen.getPreference(i).getFragment())) return screen.getPreference(i);
        throw new AssertionError(fragment);
    }
}
