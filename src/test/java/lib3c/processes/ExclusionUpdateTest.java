package lib3c.processes;

import static ccc71.tm.Apps.idle;
import static ccc71.tm.Apps.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import app.core.ProcessInfo;
import app.core.ProcessList;

import ccc71.tm.Apps;
import ccc71.tm.R;

import lib3c.app.task_manager.activities.task_manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The exclusions are saved elsewhere; the running tab marks the app excluded only once the
 * exclusion update service, started as Android starts it from the manifest, has reloaded them.
 */
@RunWith(RobolectricTestRunner.class)
public class ExclusionUpdateTest {
    private static final String APP = "com.example.excluded";

    @Test
    public void startedServiceReloadsTheExclusionsOfTheRunningTab() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Process process = Apps.start(APP);
        try {
            ListView list = Robolectric.buildActivity(task_manager.class).setup().get().findViewById(R.id.process_list);
            waitFor(() -> Boolean.FALSE.equals(excluded(list)));

            ProcessList.saveExcluded(new ArrayList<>(Collections.singletonList(APP)));
            idle(1500);
            assertFalse("not reloaded yet", excluded(list));

            Intent intent = new Intent().setClassName(context, lib3c_exclusion_update.class.getName());
            ResolveInfo resolved = context.getPackageManager().resolveService(intent, 0);
            assertNotNull("registered in the manifest", resolved);
            Robolectric.buildService(lib3c_exclusion_update.class, intent).create().startCommand(0, 1);

            waitFor(() -> Boolean.TRUE.equals(excluded(list)));
        } finally {
            process.destroyForcibly();
        }
    }

    /** Whether the running tab shows the app as excluded; null while it does not list it. */
    private static Boolean excluded(ListView list) {
        if (list.getAdapter() != null)
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                ProcessInfo process = (ProcessInfo) list.getAdapter().getItem(i);
                if (APP.equals(process.packageName)) return process.excluded;
            }
        return null;
    }

}
