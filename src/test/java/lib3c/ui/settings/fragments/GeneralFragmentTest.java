package lib3c.ui.settings.fragments;

import static ccc71.tm.Apps.waitFor;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import app.support.ConfirmDialog;
import app.support.DialogAction;
import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

import lib3c.app.task_manager.activities.task_manager;
import lib3c.lib3c_root;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The general screen, opened from the settings headers: "Reset answers" forgets the remembered
 * answers of the confirmation dialogs, so Kill all asks again.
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
    public void resetAnswersMakesKillAllAskAgain() throws Exception {
        task_manager manager = Robolectric.buildActivity(task_manager.class).setup().get();
        AlertDialog ask = killAll(manager);
        ((ViewGroup) shadowOf(ask).getView()).getChildAt(1).performClick();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame("the saved answer is given without asking", ask, killAll(manager));

        ListView list = ThemeFragmentTest.openScreen(lib3c_general_fragment.class);
        list.performItemClick(null, 2, 2);
        waitFor(() -> !ConfirmDialog.hasSavedAnswer(DialogAction.AUTO_KILL));
        assertNotSame(ask, killAll(manager));
    }

    /** Kill all from the running tab's menu; the dialog shown last. */
    private static AlertDialog killAll(task_manager manager) {
        manager.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_kill));
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
