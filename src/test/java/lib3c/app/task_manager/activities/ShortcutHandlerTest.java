package lib3c.app.task_manager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A home-screen shortcut to an app's activity, pinned from the task viewer, goes through
 * shortcut_handler.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutHandlerTest {
    @Test
    public void opensTheNamedActivityAndCloses() {
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), shortcut_handler.class)
                .putExtra("pkg", "com.example.app").putExtra("class", "com.example.app.Main");
        shortcut_handler handler = Robolectric.buildActivity(shortcut_handler.class, shortcut).setup().get();

        Intent started = shadowOf(handler).getNextStartedActivity();
        assertEquals("com.example.app/com.example.app.Main", started.getComponent().flattenToString());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(handler.isFinishing());
    }
}
