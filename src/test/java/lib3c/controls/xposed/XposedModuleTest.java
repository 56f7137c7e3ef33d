package lib3c.controls.xposed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SyncAdapterType;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import ccc71.shell.CommandRunner;
import ccc71.tm.Apps;

import lib3c.controls.xposed.activities.lib3c_install_xposed;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * The module in the Xposed host: an app whose nice value the program has set starts in its own
 * process (a process started under its name), and that process gets the nice value; the other
 * requests that hooked apps send to the module's receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class XposedModuleTest {
    private static final String APP = "com.example.nice";
    private final Application tm = RuntimeEnvironment.getApplication();
    private Process process;

    @Before
    public void startProcess() throws Exception {
        process = Apps.process(APP);
        // each app start is a new process for the module
        lib3c_apps.currentPackage = null;
    }

    @After
    public void stopProcess() {
        process.destroyForcibly();
        // the hooked app's process ends: what the module set there doesn't stay for the program
        if (lib3c_apps.configObserver != null) lib3c_apps.configObserver.stopWatching();
        CommandRunner.suAvailable = true;
    }

    @Test
    public void appStartRenicesItsProcess() throws Throwable {
        int pid = (int) process.pid();
        assertEquals(0, nice(pid));
        assertTrue(new lib3c_controls_xposed(tm, "at_nice_apps").addApp(new String[] {APP}, "10"));
        shadowOf(tm).clearStartedServices();

        // the app's process starts: the host loads the module, then Android creates the app
        ShadowProcess.setPid(pid);
        XposedBridge.loadPackage(tm, APP);
        Application app = new Application();
        XposedHelpers.callMethod(app, "attach", tm.getBaseContext());
        XposedBridge.callMethod(Application.class.getDeclaredMethod("onCreate"), app);
        shadowOf(Looper.getMainLooper()).idle();

        run(lib3c_xposed_service.class);
        waitFor(() -> nice(pid) == 10);
    }

    @Test
    public void withoutXposedTheLogcatServiceRenicesTheRunningApp() throws Exception {
        int pid = (int) process.pid();
        install();
        shadowOf(tm).grantPermissions("android.permission.READ_LOGS");
        assertTrue(new lib3c_controls_xposed(tm, "at_nice_apps").addApp(new String[] {APP}, "7"));
        ComponentName receiver = new ComponentName(tm, lib3c_logcat_receiver.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, tm.getPackageManager().getComponentEnabledSetting(receiver));

        shadowOf(tm).clearStartedServices();
        tm.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setComponent(receiver));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 50 && shadowOf(tm).peekNextStartedService() == null; i++) Thread.sleep(100);
        ServiceController<lib3c_logcat_service> service = Robolectric.buildService(lib3c_logcat_service.class, shadowOf(tm).getNextStartedService()).create().startCommand(0, 1);
        try {
            waitFor(() -> nice(pid) == 7);
        } finally {
            service.destroy();
        }
    }

    @Test
    public void stopForceStopsTheAppAndTurnsItsSyncOffStartTurnsItOn() throws Exception {
        Account account = new Account("user", "com.example.account");
        shadowOf(AccountManager.get(tm)).addAccount(account);
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[] {new SyncAdapterType(APP + ".sync", account.type, true, true)});
        ContentResolver.setSyncAutomatically(account, APP + ".sync", true);
        ProviderInfo provider = new ProviderInfo();
        provider.packageName = APP;
        provider.name = APP + ".SyncProvider";
        provider.authority = "other;" + APP + ".sync";
        install(provider);

        send(new Intent("lib3c.stop.package").putExtra("ccc71.at.packagename", APP));
        run(lib3c_xposed_service.class);
        waitFor(() -> !process.isAlive());
        waitFor(() -> !ContentResolver.getSyncAutomatically(account, APP + ".sync"));

        send(new Intent("lib3c.start.package").putExtra("ccc71.at.packagename", APP));
        run(lib3c_xposed_service.class);
        waitFor(() -> ContentResolver.getSyncAutomatically(account, APP + ".sync"));
    }

    @Test
    public void moduleLoadedInTheAppReportsItActiveAndInstallIsOfferedOnlyWithoutXposed() throws Throwable {
        Method enabled = lib3c_xposed_helper.class.getDeclaredMethod("isXposedEnabled");
        assertEquals(0, XposedBridge.callMethod(enabled, null));
        XposedBridge.loadPackage(tm, tm.getPackageName());
        assertEquals(23, XposedBridge.callMethod(enabled, null));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        lib3c_controls_xposed xposed = new lib3c_controls_xposed(activity, "at_nice_apps");
        assertFalse(check(xposed, activity));
        assertEquals(lib3c_install_xposed.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        PackageInfo installer = new PackageInfo();
        installer.packageName = "de.robv.android.xposed.installer";
        installer.applicationInfo = new ApplicationInfo();
        installer.applicationInfo.packageName = installer.packageName;
        shadowOf(tm.getPackageManager()).installPackage(installer);
        assertTrue(check(xposed, activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static boolean check(lib3c_controls_xposed xposed, Activity activity) throws Exception {
        Boolean[] result = new Boolean[1];
        xposed.checkXposedOK(activity, ok -> result[0] = ok);
        for (int i = 0; i < 50 && result[0] == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    private void install(ProviderInfo... providers) {
        PackageInfo info = new PackageInfo();
        info.packageName = APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = APP;
        info.providers = providers;
        shadowOf(tm.getPackageManager()).installPackage(info);
    }

    /** A broadcast to the module's receiver, as a hooked app sends it. */
    private void send(Intent intent) {
        tm.sendBroadcast(intent.setClassName(tm, lib3c_xposed_receiver.class.getName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the service as Android does once the code has started it. */
    private void run(Class<? extends Service> type) {
        Intent intent;
        while ((intent = shadowOf(tm).getNextStartedService()) != null && !intent.getComponent().getClassName().equals(type.getName())) ;
        assertNotNull(type.getSimpleName() + " started", intent);
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    private static int nice(int pid) {
        try {
            String stat = new String(Files.readAllBytes(Paths.get("/proc/" + pid + "/stat")));
            return Integer.parseInt(stat.substring(stat.lastIndexOf(')') + 2).split(" ")[16]);
        } catch (Exception e) {
            return Integer.MIN_VALUE;
        }
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }
}
