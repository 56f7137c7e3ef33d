package app.support;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.core.ProcessInfo;
import app.core.ProcessList;

import ccc71.tm.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The kill that every caller reaches, on this machine's processes.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessKillerTest {
    @Test
    public void forceStopEndsTheListedAppAndLeavesAnother() throws Exception {
        Process target = Apps.start("com.example.target"), other = Apps.start("com.example.other");
        try {
            Context context = RuntimeEnvironment.getApplication();
            ProcessList list = new ProcessList(context, null);
            list.refreshAll(false, false, false, false);
            ProcessInfo info = list.findByName("com.example.target");
            list.release();

            assertTrue(ProcessKiller.killProcess(context, info, true));
            Apps.waitFor(() -> !target.isAlive());
            assertTrue(other.isAlive());
        } finally {
            target.destroyForcibly();
            other.destroyForcibly();
        }
    }
}
