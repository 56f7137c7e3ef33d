package lib3c.app.task_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;
import ccc71.tm.settings;

import lib3c.app.task_manager.activities.task_manager;
import lib3c.lib3c_root;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The task manager's settings screen: a bar switched off there is gone from the running tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerPrefsTest {
    /** The stores are kept in statics: each test binds them to its own app. */
    @Before
    public void forgetSettings() {
        lib3c_root.setAppContext(RuntimeEnvironment.getApplication());
        AppPrefs.prefs = null;
    }

    @Test
    public void cpuBarSwitchedOffLeavesTheRunningTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), settings.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, task_manager_prefs.class.getName());
        settings activity = Robolectric.buildActivity(settings.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        CheckBoxPreference showCpu = screen.findPreference(activity.getString(R.string.PREFSKEY_SHOW_CPU));
        showCpu.performClick();
        assertFalse(showCpu.isChecked());

        task_manager running = Robolectric.buildActivity(task_manager.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, running.findViewById(R.id.cpu_usage).getVisibility());
        assertEquals(View.VISIBLE, running.findViewById(R.id.memory_usage).getVisibility());
    }
}
