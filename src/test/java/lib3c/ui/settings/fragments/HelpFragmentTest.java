package lib3c.ui.settings.fragments;

import static ccc71.tm.Apps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.storage.MountPoints;
import app.util.CommonUtils;
import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import lib3c.lib3c_root;
import lib3c.ui.progress.lib3c_ui_progress;
import lib3c.ui.progress.ProgressTest;
import lib3c.ui.settings.activities.lib3c_versioning;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The support screen, opened from the settings headers: support request, debug log, settings
 * export and import, version list.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void forgetSettings() {
        lib3c_root.setAppContext(app);
        AppPrefs.prefs = null;
    }

    @Test
    public void supportRequestEndsInTheEmailChooser() throws Exception {
        lib3c_ui_progress screen = ProgressTest.open(click(ThemeFragmentTest.openScreen(lib3c_help_fragment.class), "support_request"));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        assertEquals("support@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Support Request - " + Build.MODEL, email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getParcelableArrayListExtra(Intent.EXTRA_STREAM).toString().contains("app_info.txt"));
        waitFor(screen::isFinishing);
    }

    @Test
    public void debugLogReceivesTheAppsLogLines() throws Exception {
        click(ThemeFragmentTest.openScreen(lib3c_help_fragment.class), "support_debug");
        File debug = new File(AppPrefs.getDataDirectory(app) + "/support/debug.txt");
        waitFor(() -> read(debug).contains("Started debug process"));
        CommonUtils.shellSession.terminate();
    }

    @Test
    public void settingsExportedAreImportedBack() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Path settings = Files.createDirectories(Paths.get(app.getApplicationInfo().dataDir, "shared_prefs")).resolve("kept.xml");
        Files.write(settings, "exported".getBytes());
        ListView list = ThemeFragmentTest.openScreen(lib3c_help_fragment.class);
        waitFor(ProgressTest.open(click(list, "support_export"))::isFinishing);
        assertEquals(app.getString(R.string.exported_settings), message());
        assertTrue(new File(MountPoints.getStorageRoot(app), app.getString(R.string.settings_file)).isFile());
        Files.write(settings, "changed".getBytes());
        waitFor(ProgressTest.open(click(list, "support_import"))::isFinishing);
        assertEquals(app.getString(R.string.imported_settings), message());
        assertEquals("exported", read(settings.toFile()));
    }

    @Test
    public void versionListsTheVersionsArray() {
        Intent started = click(ThemeFragmentTest.openScreen(lib3c_help_fragment.class), "support_version");
        assertEquals(lib3c_versioning.class.getName(), started.getComponent().getClassName());
        lib3c_versioning versions = Robolectric.buildActivity(lib3c_versioning.class, started).setup().get();
        ViewGroup custom = versions.findViewById(R.id.custom);
        ListAdapter items = ((ListView) ((ViewGroup) custom.getChildAt(0)).getChildAt(0)).getAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < items.getCount(); i++)
            shown.append(((lib3c_versioning.VersionItem) items.getItem(i)).version).append(((lib3c_versioning.VersionItem) items.getItem(i)).text);
        for (String entry : app.getResources().getStringArray(R.array.versions_array))
            for (String part : entry.split("\\|")) assertTrue(shown.toString().contains(part));
    }

    /** Taps the entry of that key; the activity that it starts. */
    private static Intent click(ListView list, String key) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) list.performItemClick(null, i, i);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (java.io.IOException absent) {
            return "";
        }
    }
}
