package app.support;

import static org.junit.Assert.assertTrue;

import app.util.CommonUtils;

import ccc71.tm.Apps;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import lib3c.notifications.fragments.lib3c_notification_fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A background task that throws, as the notification settings' task does once its screen is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class PriorityThreadTest {
    @Test
    public void aTaskThatThrowsIsWrittenToTheCrashFileAndTheAppGoesOn() throws Exception {
        // the start-up job sets the crash file and the handler
        Apps.waitFor(() -> CommonUtils.defaultCrashHandler != null && CommonUtils.crashLogPath != null);
        // on Android the previous handler ends the app
        List<Throwable> ended = new ArrayList<>();
        CommonUtils.previousCrashHandler = (thread, e) -> ended.add(e);

        NotificationTask task = new NotificationTask(new lib3c_notification_fragment());
        task.join(20000);

        String log = new String(Files.readAllBytes(Paths.get(CommonUtils.crashLogPath)), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("at app.support.NotificationTask.runThread"));
        assertTrue(ended.isEmpty());
    }
}
