package lib3c.service.screen;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.support.ContextCallbacks;

import ccc71.tm.Apps;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Screen back on: each registered listener reloads its state in the background, then all are
 * started on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenReceiverTest {
    @Test
    public void screenOnInitsTheListenersInTheBackgroundThenStartsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        lib3c_screen_receiver.registerListener(app, new ContextCallbacks() {
            public void onDestroy(Context context) { calls.add("destroy"); }
            public void onInit(Context context) { calls.add(Looper.myLooper() == Looper.getMainLooper() ? "init on main" : "init"); }
            public void onStart(Context context) { calls.add(Looper.myLooper() == Looper.getMainLooper() ? "start" : "start off main"); }
            public void onStop(Context context) { calls.add("stop"); }
        });
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Apps.waitFor(() -> calls.size() == 2);
        assertEquals(List.of("init", "start"), calls);
    }
}
