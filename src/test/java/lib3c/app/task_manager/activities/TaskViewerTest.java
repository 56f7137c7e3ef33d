package lib3c.app.task_manager.activities;

import static ccc71.tm.Apps.idle;
import static ccc71.tm.Apps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.core.ProcessList;
import app.resourceids.ViewIds;
import app.suggest.SearchHistory;
import app.suggest.SearchHistoryAdapter;

import ccc71.tm.Apps;
import ccc71.tm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The task viewer on a real process started under the name of an app installed in the package
 * manager, with one component of each kind.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskViewerTest {
    private static final String APP = "com.example.viewed";
    private Process process;
    private String pid;

    @Before
    public void startApp() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = APP;
        // an APK with native code for two ABIs
        File apk = File.createTempFile("viewed", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String abi : new String[] {"arm64-v8a", "x86_64"}) {
                zip.putNextEntry(new ZipEntry("lib/" + abi + "/libviewed.so"));
                zip.closeEntry();
            }
        }
        info.applicationInfo.sourceDir = apk.getPath();
        info.activities = new ActivityInfo[] {component(new ActivityInfo(), "MainActivity")};
        info.receivers = new ActivityInfo[] {component(new ActivityInfo(), "BootReceiver"), component(new ActivityInfo(), "AlarmReceiver")};
        info.services = new ServiceInfo[] {component(new ServiceInfo(), "SyncService")};
        info.providers = new ProviderInfo[] {component(new ProviderInfo(), "DataProvider")};
        info.requestedPermissions = new String[] {"android.permission.INTERNET"};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        PermissionInfo internet = new PermissionInfo();
        internet.name = "android.permission.INTERNET";
        internet.packageName = "android";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(internet);
        process = Apps.process(APP);
        pid = String.valueOf(process.pid());
    }

    @After
    public void stopApp() {
        process.destroyForcibly();
    }

    @Test
    public void detailsShowTheProcessReadFromProcAndThePackageManager() throws Exception {
        task_viewer viewer = open("ccc71.at.pid", pid);
        waitFor(() -> !text(viewer, R.id.memory_total).isEmpty() && !text(viewer, R.id.abi_info).isEmpty());
        assertTrue(text(viewer, R.id.process_id).startsWith(pid + " (uid:"));
        assertEquals(APP, text(viewer, R.id.package_list));
        assertTrue(text(viewer, R.id.abi_info).contains("arm/64") && text(viewer, R.id.abi_info).contains("x86/64"));
        for (int id : new int[] {R.id.source_directory, R.id.process_start_time, R.id.process_started_since, R.id.process_cpu_time, R.id.memory_rss, R.id.memory_data})
            assertFalse(text(viewer, id).isEmpty());
        // the figures are read again every second
        ((TextView) viewer.findViewById(R.id.memory_total)).setText("");
        waitFor(() -> !text(viewer, R.id.memory_total).isEmpty());
    }

    @Test
    public void tabsListThePackagesComponents() throws Exception {
        task_viewer viewer = open("ccc71.at.pid", pid);
        assertEquals(6, viewer.tabs.size());
        for (String name : new String[] {"MainActivity", "DataProvider", "BootReceiver", "SyncService", "INTERNET"}) {
            viewer.pager.setCurrentItem(viewer.pager.getCurrentItem() + 1);
            waitFor(() -> texts(viewer.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(name)));
        }
    }

    @Test
    public void aTapOnAReceiverKeepsItsEventsShown() throws Exception {
        task_viewer viewer = open("ccc71.at.pid", pid);
        viewer.pager.setCurrentItem(3);
        waitFor(() -> viewer.findViewById(R.id.lv_receivers) != null && ((android.widget.ExpandableListView) viewer.findViewById(R.id.lv_receivers)).isGroupExpanded(0));
        android.widget.ExpandableListView list = viewer.findViewById(R.id.lv_receivers);
        list.performItemClick(null, 0, 0);
        assertTrue(list.isGroupExpanded(0));
    }

    @Test
    public void theReceiversSearchListsTheMatchingReceiversAndClosingItListsAllAgain() throws Exception {
        task_viewer viewer = open("ccc71.at.pid", pid);
        viewer.pager.setCurrentItem(3);
        waitFor(() -> viewer.findViewById(R.id.lv_receivers) != null && receivers(viewer) == 2);
        idle(500);
        Menu menu = ((Toolbar) viewer.findViewById(R.id.action_bar)).getMenu();
        SearchView search = (SearchView) menu.findItem(R.id.menu_filter).getActionView();
        search.setIconified(false);
        search.setQuery("Alarm", true);
        waitFor(() -> receivers(viewer) == 1);
        assertTrue(texts(viewer.findViewById(R.id.lv_receivers)).stream().anyMatch(t -> t.contains("AlarmReceiver")));
        // the cross clears the text, then closes the search
        search.setQuery("", false);
        search.setIconified(true);
        waitFor(() -> receivers(viewer) == 2);
    }

    @Test
    public void deletingASavedSearchFromTheSuggestionsRemovesThatSearch() throws Exception {
        SearchHistory history = new SearchHistory(RuntimeEnvironment.getApplication());
        for (String saved : new String[] {"alarm", "boot"}) {
            ContentValues values = new ContentValues();
            values.put("group_id", "ccc71.tm.details");
            values.put("search_string", saved);
            history.getDB().insert("search_history", null, values);
        }
        history.close();
        task_viewer viewer = open("ccc71.at.pid", pid);
        viewer.pager.setCurrentItem(3);
        waitFor(() -> viewer.findViewById(R.id.lv_receivers) != null && receivers(viewer) == 2);
        idle(500);
        Menu menu = ((Toolbar) viewer.findViewById(R.id.action_bar)).getMenu();
        SearchHistoryAdapter suggestions = (SearchHistoryAdapter) ((SearchView) menu.findItem(R.id.menu_filter).getActionView()).getSuggestionsAdapter();
        // newest first: boot, alarm; the list binds its first row again when it redraws
        ViewGroup parent = new FrameLayout(viewer);
        View boot = suggestions.getView(0, null, parent);
        View alarm = suggestions.getView(1, null, parent);
        suggestions.getView(0, boot, parent);
        alarm.findViewById(ViewIds.img).performClick();
        assertEquals(0, suggestions.runQuery("al").getCount());
    }

    private static int receivers(task_viewer viewer) {
        return ((android.widget.ExpandableListView) viewer.findViewById(R.id.lv_receivers)).getExpandableListAdapter().getGroupCount();
    }

    @Test
    public void anInstalledAppWithoutProcessShowsItsNameAndAMissingPidCloses() throws Exception {
        process.destroyForcibly().waitFor();
        task_viewer viewer = open("ccc71.at.packagename", APP);
        assertEquals(APP, text(viewer, R.id.process_friendly_name));
        assertFalse(text(viewer, R.id.source_directory).isEmpty());

        assertTrue(open("ccc71.at.pid", "999999").isFinishing());
    }

    @Test
    public void killFromTheMenuEndsTheProcessAndClosesTheViewer() throws Exception {
        task_viewer viewer = open("ccc71.at.pid", pid);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.menu_kill));
        waitFor(() -> !process.isAlive() && viewer.isFinishing());
    }

    @Test
    public void excludeSwitchAddsTheAppToTheExclusions() throws Exception {
        task_viewer viewer = open("ccc71.at.pid", pid);
        android.widget.CompoundButton exclude = viewer.findViewById(R.id.process_include_exclude);
        assertTrue(exclude.isChecked());
        exclude.setChecked(false);
        assertTrue(ProcessList.excludedNames.contains(APP));
        exclude.setChecked(true);
        assertFalse(ProcessList.excludedNames.contains(APP));
    }

    @Test
    public void lettingGoOfTheNiceBarRenicesTheProcess() throws Exception {
        task_viewer viewer = open("ccc71.at.pid", pid);
        android.widget.SeekBar bar = viewer.findViewById(R.id.process_nice_level);
        waitFor(() -> shadowOf(bar).getOnSeekBarChangeListener() != null);
        bar.setProgress(20 - 7);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitFor(() -> nice().equals("7"));
        waitFor(() -> bar.getProgress() == 20 - 7);
    }

    @Test
    public void untickingNicePermanentForAProcessWithASuffixRemovesItsAppEntry() throws Exception {
        Process remote = Apps.process(APP + ":remote");
        try {
            task_viewer viewer = open("ccc71.at.pid", String.valueOf(remote.pid()));
            android.widget.CheckBox permanent = viewer.findViewById(R.id.cb_nice_permanent);
            waitFor(() -> permanent.getVisibility() == View.VISIBLE);
            // the app's entry as a tick stores it: the package without the process suffix
            File config = new File(viewer.getApplicationInfo().dataDir + "/xposed/at_nice_apps");
            config.getParentFile().mkdirs();
            java.nio.file.Files.write(config.toPath(), (APP + ":0\n").getBytes());
            permanent.setChecked(true);
            idle(1000);
            permanent.setChecked(false);
            waitFor(() -> !niceApps(config).contains(APP + ":"));
        } finally {
            remote.destroyForcibly();
        }
    }

    @Test
    public void tickingNicePermanentForAProcessWithASuffixStoresItsApp() throws Exception {
        Process remote = Apps.process(APP + ":remote");
        try {
            task_viewer viewer = open("ccc71.at.pid", String.valueOf(remote.pid()));
            android.widget.CheckBox permanent = viewer.findViewById(R.id.cb_nice_permanent);
            waitFor(() -> permanent.getVisibility() == View.VISIBLE);
            File config = new File(viewer.getApplicationInfo().dataDir + "/xposed/at_nice_apps");
            permanent.setChecked(true);
            waitFor(() -> niceApps(config).contains(APP + ":"));
        } finally {
            remote.destroyForcibly();
        }
    }

    @Test
    public void receiverRowsShowTheirArrowOnTheRight() throws Exception {
        View row = firstReceiverRow();
        assertEquals(View.GONE, row.findViewById(R.id.group_img_left).getVisibility());
        assertTrue(row.findViewById(R.id.group_img_right).getVisibility() != View.GONE);
    }

    @Test
    public void uncheckingAReceiverRecordsItAsDisabled() throws Exception {
        android.widget.CheckBox enable = firstReceiverRow().findViewById(R.id.cb_enable);
        String receiver = (String) ((Object[]) enable.getTag())[2];
        enable.setChecked(false);
        app.core.ComponentDatabase db = new app.core.ComponentDatabase(RuntimeEnvironment.getApplication(), new app.core.CommandArgs(4));
        try {
            waitFor(() -> {
                try (android.database.Cursor rows = db.getDB().query("app_settings", null, "package=? AND name=? AND type=2", new String[] {APP, receiver}, null, null, null)) {
                    return rows.getCount() == 1;
                }
            });
        } finally {
            db.close();
        }
    }

    @Test
    public void aTapOnARunningRowOpensTheViewerForItsProcess() throws Exception {
        task_manager manager = Robolectric.buildActivity(task_manager.class).setup().get();
        ListView list = manager.findViewById(R.id.process_list);
        waitFor(() -> row(list, APP) != null);
        row(list, APP).performClick();
        Intent started = shadowOf(manager).getNextStartedActivity();
        assertEquals(task_viewer.class.getName(), started.getComponent().getClassName());
        assertEquals(pid, started.getStringExtra("ccc71.at.pid"));
    }

    /** The first row of the receivers tab of the viewer, laid out. */
    private View firstReceiverRow() throws Exception {
        task_viewer viewer = open("ccc71.at.pid", pid);
        viewer.pager.setCurrentItem(3);
        waitFor(() -> viewer.findViewById(R.id.lv_receivers) != null && receivers(viewer) == 2);
        ListView list = viewer.findViewById(R.id.lv_receivers);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(0);
    }

    private static <T extends ComponentInfo> T component(T info, String name) {
        info.packageName = APP;
        info.name = APP + "." + name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = APP;
        return info;
    }

    private static task_viewer open(String key, String value) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), task_viewer.class).putExtra(key, value);
        task_viewer viewer = Robolectric.buildActivity(task_viewer.class, intent).setup().get();
        waitFor(() -> viewer.isFinishing() || !viewer.tabs.isEmpty());
        idle(1500);
        return viewer;
    }

    /** The clickable view of the list row that shows the given package. */
    private static View row(ListView list, String name) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (texts(child).contains(name)) return find(child);
        }
        return null;
    }

    private static View find(View view) {
        if (view.getTag() instanceof String && view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** The nice value of the process, from /proc/PID/stat. */
    private String nice() {
        try {
            String stat = new String(java.nio.file.Files.readAllBytes(new File("/proc/" + pid + "/stat").toPath()));
            return stat.substring(stat.lastIndexOf(')') + 2).split(" ")[16];
        } catch (java.io.IOException e) {
            return "";
        }
    }

    private static String niceApps(File config) {
        try {
            return new String(java.nio.file.Files.readAllBytes(config.toPath()));
        } catch (java.io.IOException e) {
            return "";
        }
    }

    private static String text(task_viewer viewer, int id) {
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View view) {
        List<String> all = new ArrayList<>();
        if (view instanceof TextView) all.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return all;
    }

}
