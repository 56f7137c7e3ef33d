package lib3c.ui.select_apps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import ccc71.tm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The app picker of the stop-apps shortcut: the apps checked are returned, also those that the
 * filter hides when the user confirms.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsSelectionTest {
    @Test
    public void returnsCheckedAppsThatTheFilterHides() throws Exception {
        install("com.example.mail", 0);
        install("com.example.phone", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), apps_selection.class)
                .putExtra("ccc71.at.multi.select", true).putExtra("ccc71.at.exclude.self", true);
        apps_selection activity = Robolectric.buildActivity(apps_selection.class, intent).setup().get();
        for (int i = 0; i < 100 && activity.adapter == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        ListView list = activity.listView;
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            if (activity.adapter.items.get(i).packageName.equals("com.example.mail"))
                activity.adapter.getView(i, null, list).findViewById(R.id.cb_enable).performClick();
        }

        // the filter shows user apps, then system apps
        activity.findViewById(R.id.iv_filter).performClick();
        activity.findViewById(R.id.iv_filter).performClick();
        activity.findViewById(android.R.id.button1).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("com.example.mail", shadow.getResultIntent().getStringExtra("ccc71.at.packagename"));
    }

    static void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
