package lib3c.ui.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import ccc71.progress.ProgressTask;
import ccc71.tm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * A task run from an activity shows its progress on the progress screen, which closes at its end,
 * also when it opens after that end.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
    @Test
    public void screenShowsTheTasksProgressUntilItEnds() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CountDownLatch end = new CountDownLatch(1);
        new ProgressTask(host, "Copying", 0) {
            @Override
            public void work() {
                publishFirstProgress(30, 120, "notes.txt");
                try {
                    end.await();
                } catch (InterruptedException ignored) {
                }
            }
        }.executeParallel();
        idle();
        lib3c_ui_progress screen = open(shadowOf(host).getNextStartedActivity());

        waitFor(() -> "30 / 120".equals(text(screen, R.id.count1)));
        assertEquals("25%", text(screen, R.id.percent1));
        assertEquals("notes.txt", text(screen, R.id.message));

        end.countDown();
        waitFor(screen::isFinishing);
        assertTrue(lib3c_progress_service.tasks.isEmpty());
    }

    @Test
    public void screenOpenedAfterItsTaskEndedCloses() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ProgressTask(host, "Copying", 0) {
            @Override
            public void work() {
            }
        }.executeParallel();
        waitFor(lib3c_progress_service.tasks::isEmpty);
        waitFor(open(shadowOf(host).getNextStartedActivity())::isFinishing);
    }

    /** The progress screen that a task started, with the progress service bound, as Android starts them. */
    public static lib3c_ui_progress open(Intent started) {
        Intent service = new Intent().setClassName(RuntimeEnvironment.getApplication(), lib3c_ui_progress_service.class.getName());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(),
                Robolectric.buildService(lib3c_ui_progress_service.class, service).create().get().onBind(service));
        return Robolectric.buildActivity(lib3c_ui_progress.class, started).setup().get();
    }

    private static String text(lib3c_ui_progress screen, int id) {
        return ((TextView) screen.dialog.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) idle();
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
