package ccc71.tm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Starts the program as Android does, on this machine as the device (see Device): the
 * application, then an activity (the manifest's launcher unless -Dactivity=CLASS), with the
 * intent extras of -Dextras=KEY=VALUE,KEY=VALUE. It lets the activity run for -Dseconds (default
 * 5), clicks the views of -Dclick=ID,ID (id names, or the text that a view shows, such as a tab
 * title) and picks the menu items of -Dmenu=ID,ID (resource id names; context menu first, else
 * options menu), lets it run as long again, then writes the view trees of the window and its open
 * dialogs (with the text that each view or usage bar shows) and the options menu items to
 * target/screen.txt and the window to target/screen.png. Binding a service of the manifest
 * creates it, as on a device. -Dxposed=PACKAGE:NICE first starts that app under the Xposed host.
 * -Daction=ACTION sets the intent's action; the services that the activity starts are started as
 * Android would. -Dapps=PACKAGE,PACKAGE installs those apps and starts a process under each name;
 * at the end it tells which still run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Throwable {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Device.play(context);
        Intent intent;
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            intent = new Intent().setClassName(context, name);
        }
        if (!System.getProperty("action", "").isEmpty()) intent.setAction(System.getProperty("action"));
        java.util.Map<String, Process> apps = new java.util.LinkedHashMap<>();
        for (String app : System.getProperty("apps", "").split(",")) {
            if (!app.isEmpty()) apps.put(app, Apps.start(app));
        }
        for (String extra : System.getProperty("extras", "").split(",")) {
            int eq = extra.indexOf('=');
            if (eq > 0) intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
        }
        bindServices(context);
        if (!System.getProperty("xposed", "").isEmpty()) startUnderXposed(System.getProperty("xposed"));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // a screen that the activity opens at once in another activity of this app (the settings'
        // framework-preference screens) is shown in that one
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null && context.getPackageName().equals(next.getComponent().getPackageName()))
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> serviceType = (Class<? extends android.app.Service>) Class.forName(service.getComponent().getClassName());
            Robolectric.buildService(serviceType, service).create().startCommand(0, 1);
        }
        run();
        String clicks = System.getProperty("click", "");
        for (String id : clicks.split(",")) {
            if (id.isEmpty()) continue;
            int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
            (res != 0 ? activity.findViewById(res) : withText(activity.getWindow().getDecorView(), id)).performClick();
        }
        String menus = System.getProperty("menu", "");
        for (String id : menus.split(",")) {
            if (id.isEmpty()) continue;
            MenuItem item = new RoboMenuItem(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
            if (!activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item)) activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        }
        if (!clicks.isEmpty() || !menus.isEmpty()) run();

        View root = activity.getWindow().getDecorView();
        new File("target").mkdirs();
        try (PrintWriter out = new PrintWriter("target/screen.txt", "UTF-8")) {
            dump(root, "", out);
            for (Dialog dialog : ShadowDialog.getShownDialogs())
                if (dialog.isShowing()) dump(dialog.getWindow().getDecorView(), "", out);
            Menu menu = new RoboMenu(activity);
            if (activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu))
                activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
            out.println("Options menu:");
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible()) out.println("  #" + idName(activity.getResources(), item.getItemId()) + " \"" + item.getTitle() + '"');
            }
        }
        int width = root.getWidth() > 0 ? root.getWidth() : 480, height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            View window = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Started " + type.getName() + ": target/screen.txt, target/screen.png");
        for (java.util.Map.Entry<String, Process> app : apps.entrySet()) {
            System.out.println("App " + app.getKey() + ": " + (app.getValue().isAlive() ? "running" : "ended"));
            app.getValue().destroyForcibly();
        }
        Device.stop();
    }

    /**
     * Binding a service of the manifest creates it and hands on what its onBind returns, as
     * Android does, at the first use of the binder.
     */
    private static void bindServices(android.content.Context context) throws Exception {
        for (ServiceInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services) {
            Intent intent = new Intent().setClassName(context, info.name);
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.name);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), new Binder() {
                IBinder binder;

                @Override
                public IInterface queryLocalInterface(String descriptor) {
                    if (binder == null) binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
                    return binder.queryLocalInterface(descriptor);
                }
            });
        }
    }

    /**
     * -Dxposed=PACKAGE:NICE: the program sets the app's nice value in the module's config, then the
     * app starts in the running process of that name under the Xposed host, and the services that
     * the module's receiver starts run.
     */
    private static void startUnderXposed(String spec) throws Throwable {
        android.app.Application tm = RuntimeEnvironment.getApplication();
        String name = spec.substring(0, spec.indexOf(':'));
        int pid = 0;
        for (File dir : new File("/proc").listFiles((d, n) -> n.matches("\\d+"))) {
            String cmdline = new String(java.nio.file.Files.readAllBytes(new File(dir, "cmdline").toPath()));
            if (cmdline.startsWith(name + "\0")) pid = Integer.parseInt(dir.getName());
        }
        new lib3c.controls.xposed.lib3c_controls_xposed(tm, "at_nice_apps").addApp(new String[] {name}, spec.substring(name.length() + 1));
        System.out.println(name + " (pid " + pid + ") nice before: " + nice(pid));
        org.robolectric.shadows.ShadowProcess.setPid(pid);
        de.robv.android.xposed.XposedBridge.loadPackage(tm, name);
        android.app.Application app = new android.app.Application();
        de.robv.android.xposed.XposedHelpers.callMethod(app, "attach", tm.getBaseContext());
        de.robv.android.xposed.XposedBridge.callMethod(android.app.Application.class.getDeclaredMethod("onCreate"), app);
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent started; (started = shadowOf(tm).getNextStartedService()) != null; ) {
            String service = started.getComponent().getClassName();
            if (service.startsWith("lib3c.controls.xposed."))
                Robolectric.buildService(Class.forName(service).asSubclass(android.app.Service.class), started).create().startCommand(0, 1);
        }
        Thread.sleep(2000);
        System.out.println(name + " (pid " + pid + ") nice after: " + nice(pid));
        // that app's process is not the program's: what the module set there doesn't stay
        ccc71.shell.CommandRunner.suAvailable = true;
    }

    private static String nice(int pid) throws java.io.IOException {
        String stat = new String(java.nio.file.Files.readAllBytes(new File("/proc/" + pid + "/stat").toPath()));
        return stat.substring(stat.lastIndexOf(')') + 2).split(" ")[16];
    }

    private static void run() throws InterruptedException {
        long end = System.currentTimeMillis() + 1000L * Integer.parseInt(System.getProperty("seconds", "5"));
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(200);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String idName(android.content.res.Resources resources, int id) {
        try {
            return resources.getResourceEntryName(id);
        } catch (Exception unnamed) {
            return Integer.toHexString(id);
        }
    }

    /** The first shown view whose text is the given one, such as a tab title. */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static void dump(View view, String indent, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) line.append(" #").append(idName(view.getResources(), view.getId()));
        if (view instanceof TextView && ((TextView) view).getText().length() != 0)
            line.append(" \"").append(((TextView) view).getText()).append('"');
        if (view instanceof lib3c.ui.widgets.lib3c_usage_bar && !((lib3c.ui.widgets.lib3c_usage_bar) view).text.isEmpty())
            line.append(" \"").append(((lib3c.ui.widgets.lib3c_usage_bar) view).text).append('"');
        out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ", out);
        }
    }
}
