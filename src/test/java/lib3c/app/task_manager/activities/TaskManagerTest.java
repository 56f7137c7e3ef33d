package lib3c.app.task_manager.activities;

import static ccc71.tm.Apps.idle;
import static ccc71.tm.Apps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import app.core.ProcessInfo;

import ccc71.dialog.ColorPicker;
import ccc71.prefs.AppPrefs;
import ccc71.tm.Apps;
import ccc71.tm.R;

import lib3c.lib3c_root;
import lib3c.ui.settings.fragments.ThemeFragmentTest;
import lib3c.ui.settings.fragments.lib3c_theme_colors_fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's running tab on this machine's real processes: two apps are installed in the
 * package manager and a process is started under each name, as Android names app processes.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {
    private static final String USER_APP = "com.example.worker";
    private static final String SYSTEM_APP = "com.example.system";
    private final List<Process> started = new ArrayList<>();
    private task_manager activity;
    private ListView list;

    @Before
    public void startApps() throws Exception {
        // the store is kept in a static: each test binds it to its own app
        lib3c_root.setAppContext(RuntimeEnvironment.getApplication());
        AppPrefs.prefs = null;
        install(USER_APP, 0);
        install(SYSTEM_APP, ApplicationInfo.FLAG_SYSTEM);
        for (String name : new String[] {USER_APP, SYSTEM_APP})
            started.add(Apps.process(name));
        activity = Robolectric.buildActivity(task_manager.class).setup().get();
        list = activity.findViewById(R.id.process_list);
    }

    @After
    public void stopApps() {
        for (Process process : started) process.destroyForcibly();
    }

    @Test
    public void listsAStartedAppAndKillFromTheMenuEndsIt() throws Exception {
        waitFor(() -> shown().contains(USER_APP));

        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_kill));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor(() -> !started.get(0).isAlive());
        assertTrue("the system app is left running", started.get(1).isAlive());
    }

    @Test
    public void listsAnAppWhoseCommandLineSaysSelf() throws Exception {
        // only the /proc/self entry is skipped, not a process whose name holds the word
        install("com.example.selfie", 0);
        started.add(Apps.process("com.example.selfie"));
        waitFor(() -> shown().contains("com.example.selfie"));
    }

    @Test
    public void systemAndKernelButtonsShowThoseProcesses() throws Exception {
        waitFor(() -> shown().contains(USER_APP));
        assertFalse(shown().contains(SYSTEM_APP));
        assertFalse("no kernel processes by default", shown().contains(null));

        activity.findViewById(R.id.button_system).performClick();
        waitFor(() -> shown().contains(SYSTEM_APP));
        activity.findViewById(R.id.button_kernel).performClick();
        waitFor(() -> shown().contains(null));

        activity.findViewById(R.id.button_kernel).performClick();
        waitFor(() -> !shown().contains(null));
        activity.findViewById(R.id.button_system).performClick();
        waitFor(() -> !shown().contains(SYSTEM_APP));
        assertTrue(shown().contains(USER_APP));
    }

    @Test
    public void sortMenuOrdersTheList() throws Exception {
        activity.findViewById(R.id.button_kernel).performClick();
        waitFor(() -> rows().size() > 3);

        sort(R.id.menu_sort_memory);
        assertEquals(activity.getString(R.string.button_sort_memory), ((android.widget.Button) activity.findViewById(R.id.button_sort)).getText().toString());
        // the figures of live processes change between refreshes: each order holds once shown
        waitFor(() -> ordered((a, b) -> Long.compare(b.memory, a.memory)));

        sort(R.id.menu_sort_name);
        waitFor(() -> ordered((a, b) -> label(a).compareToIgnoreCase(label(b))));

        sort(R.id.menu_sort_total_cpu_time);
        waitFor(() -> ordered((a, b) -> Long.compare(b.cpuTime, a.cpuTime)));
    }

    @Test
    public void coloursPickedInTheSettingsColourSystemAndKernelRows() throws Exception {
        pick(1, 0xFF123456);
        pick(2, 0xFF654321);

        activity = Robolectric.buildActivity(task_manager.class).setup().get();
        list = activity.findViewById(R.id.process_list);
        activity.findViewById(R.id.button_system).performClick();
        activity.findViewById(R.id.button_kernel).performClick();
        // excluded and kernel rows are drawn with a lowered alpha: the colour is in the other bytes
        waitFor(() -> (colourOf(SYSTEM_APP) & 0xFFFFFF) == 0x123456 && (colourOf(null) & 0xFFFFFF) == 0x654321);
    }

    /** Taps the colour at a position of the theme colours screen and confirms a colour in its picker. */
    private static void pick(int position, int colour) throws Exception {
        ThemeFragmentTest.openScreen(lib3c_theme_colors_fragment.class).performItemClick(null, position, 0);
        ColorPicker picker = (ColorPicker) ShadowDialog.getLatestDialog();
        picker.setColor(colour, true);
        picker.findViewById(R.id.button_ok).performClick();
        idle(500);
    }

    /** The text colour of the first row of a package (null: of a kernel process), else 0. */
    private int colourOf(String packageName) {
        List<ProcessInfo> rows = rows();
        for (int i = 0; i < rows.size(); i++)
            if (rows.get(i).kernel ? packageName == null : packageName != null && packageName.equals(rows.get(i).packageName))
                return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getCurrentTextColor();
        return 0;
    }

    private boolean ordered(java.util.Comparator<ProcessInfo> order) {
        List<ProcessInfo> rows = rows();
        for (int i = 1; i < rows.size(); i++)
            if (order.compare(rows.get(i - 1), rows.get(i)) > 0) return false;
        return true;
    }

    private void sort(int item) throws Exception {
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(item));
        idle(1500);
    }

    private static String label(ProcessInfo process) {
        return process.label != null ? process.label : process.name;
    }

    private static void install(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** What the list shows, as package names (null for a kernel or native process). */
    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (ProcessInfo process : rows()) names.add(process.kernel ? null : process.packageName);
        return names;
    }

    private List<ProcessInfo> rows() {
        List<ProcessInfo> rows = new ArrayList<>();
        if (list.getAdapter() != null)
            for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add((ProcessInfo) list.getAdapter().getItem(i));
        return rows;
    }

}
