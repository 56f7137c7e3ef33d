package lib3c.ui.settings.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import app.support.ConfirmDialog;
import app.support.DialogAction;
import ccc71.prefs.AppPrefs;

import java.time.Duration;

import lib3c.lib3c_root;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The general screen, opened from the settings headers: "Reset answers" forgets the remembered
 * answers of the confirmation dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralFragmentTest {
    @Before
    @After
    public void forgetSettings() {
        lib3c_root.setAppContext(RuntimeEnvironment.getApplication());
        AppPrefs.prefs = null;
    }

    @Test
    public void resetAnswersForgetsTheRememberedAnswers() throws Exception {
        ConfirmDialog.saveAnswer(DialogAction.GRANT_FORCE_STOP, false);
        assertTrue(ConfirmDialog.hasSavedAnswer(DialogAction.GRANT_FORCE_STOP));
        ListView list = ThemeFragmentTest.openScreen(lib3c_general_fragment.class);
        list.performItemClick(null, 2, 2);
        for (int i = 0; i < 50 && ConfirmDialog.hasSavedAnswer(DialogAction.GRANT_FORCE_STOP); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(ConfirmDialog.hasSavedAnswer(DialogAction.GRANT_FORCE_STOP));
    }
}
