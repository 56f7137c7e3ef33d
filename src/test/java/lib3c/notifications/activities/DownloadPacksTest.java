package lib3c.notifications.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import ccc71.tm.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The download screen against the stand-in pack server (stubs/packs), started here on a free port
 * of 127.0.0.1: it lists the served notification packs (not the other one served), marks the
 * installed one, and installs and removes a pack through the root shell, whose pm keeps the packs
 * in target/device/app; without a server it says the list failed to load.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadPacksTest {
    static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/packs/PackServer.java", "0").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("listening on ")) ;
        System.setProperty("lib3c.packs.server", "https://127.0.0.1:" + line.substring(13) + "/");
        new Thread(() -> out.lines().forEach(l -> {})).start();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Test
    public void listsTheServedPacksAndMarksTheInstalledOne() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "ccc71.pmw.icons.memory_dots";
        info.versionCode = 2;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        lib3c_download_packs activity = Robolectric.buildActivity(lib3c_download_packs.class).setup().get();
        waitFor(() -> action(activity, 2) != null);

        List<String> names = new ArrayList<>();
        TableLayout table = activity.findViewById(R.id.package_list);
        for (int i = 0; i < table.getChildCount(); i += 2)
            names.add(((TextView) ((TableRow) table.getChildAt(i)).getChildAt(1)).getText().toString());
        assertEquals(List.of("CPU bars", "Memory dots", "Round battery"), names);
        assertSame(activity.installListener, action(activity, 0));
        assertSame(activity.removeListener, action(activity, 1));
        assertSame(activity.installListener, action(activity, 2));
    }

    @Test
    public void installsAPackThroughRootAndRemovesIt() throws Exception {
        File installed = new File("target/device/app/ccc71.pmw.icons.cpu_bars.apk");
        installed.delete();
        lib3c_download_packs activity = Robolectric.buildActivity(lib3c_download_packs.class).setup().get();
        waitFor(() -> action(activity, 0) != null);

        icon(activity, 0).performClick();
        waitFor(() -> action(activity, 0) == activity.removeListener);
        assertTrue(installed.exists());

        icon(activity, 0).performClick();
        waitFor(() -> action(activity, 0) == activity.installListener);
        assertFalse(installed.exists());
    }

    @Test
    public void tellsWhenTheListCannotBeFetched() throws Exception {
        String server = System.getProperty("lib3c.packs.server");
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        System.setProperty("lib3c.packs.server", "https://127.0.0.1:" + port + "/");
        try {
            lib3c_download_packs activity = Robolectric.buildActivity(lib3c_download_packs.class).setup().get();
            TableLayout table = activity.findViewById(R.id.package_list);
            waitFor(() -> table.getChildCount() == 1 && table.getChildAt(0) instanceof TextView);
            assertEquals(activity.getString(R.string.failed_loading_packages), ((TextView) table.getChildAt(0)).getText().toString());
        } finally {
            System.setProperty("lib3c.packs.server", server);
        }
    }

    static View icon(lib3c_download_packs activity, int pack) {
        TableLayout table = activity.findViewById(R.id.package_list);
        return table.getChildCount() > 2 * pack ? ((TableRow) table.getChildAt(2 * pack)).getChildAt(2) : null;
    }

    /** What a pack row's action icon does when clicked: install, remove, or nothing yet. */
    static View.OnClickListener action(lib3c_download_packs activity, int pack) {
        View icon = icon(activity, pack);
        return icon == null ? null : shadowOf(icon).getOnClickListener();
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
