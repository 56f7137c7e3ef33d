package lib3c.notifications.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import app.support.NotificationState;
import ccc71.tm.R;
import ccc71.tm.settings;

import lib3c.notifications.activities.lib3c_notification_packs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The live notifications' settings screen: the icon pack entry opens the packs, and the refresh
 * rate stays a paid choice.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {
    @Test
    public void packsOpenAndTheRateStaysPaid() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), settings.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, lib3c_notification_fragment.class.getName());
        settings activity = Robolectric.buildActivity(settings.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);

        screen.findPreference(activity.getString(R.string.PREFSKEY_NOTIF_PACKAGE)).performClick();
        assertEquals(lib3c_notification_packs.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ListPreference rate = screen.findPreference(activity.getString(R.string.PREFSKEY_NOTIFICATION_REFRESH_RATE));
        assertFalse(rate.callChangeListener("30"));
        assertEquals(10, NotificationState.getRefreshRate(activity));
    }
}
