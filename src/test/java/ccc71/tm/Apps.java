package ccc71.tm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Apps for the runs: a package installed in the package manager and a process of this machine
 * started under its name, as Android names app processes.
 */
public final class Apps {
    public static Process start(String name) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return process(name);
    }

    /**
     * A process of this machine named as given, returned once it carries the name (bash takes it
     * only at its exec, and a list read before that sees a bash process, which it then ignores).
     */
    public static Process process(String name) throws Exception {
        Process process = new ProcessBuilder("bash", "-c", "exec -a " + name + " sleep 600").start();
        java.nio.file.Path cmdline = java.nio.file.Paths.get("/proc/" + process.pid() + "/cmdline");
        while (!new String(java.nio.file.Files.readAllBytes(cmdline)).startsWith(name + "\0")) Thread.sleep(10);
        return process;
    }

    /** Lets the main looper and the background work run until the condition holds (20 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) idle(200);
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the main looper and the background work run for the given time. */
    public static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
