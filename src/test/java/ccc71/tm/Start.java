package ccc71.tm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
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
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Starts the program as Android does: the application, then an activity (the manifest's launcher
 * unless -Dactivity=CLASS), with the intent extras of -Dextras=KEY=VALUE,KEY=VALUE. It lets the
 * activity run for -Dseconds (default 5), clicks the views of -Dclick=ID,ID and picks the menu
 * items of -Dmenu=ID,ID (resource id names; context menu first, else options menu), lets it run
 * as long again, then writes the view tree to target/screen.txt and the
 * window to target/screen.png. -Daction=ACTION sets the intent's action; the services that the
 * activity starts are started as Android would. -Dapps=PACKAGE,PACKAGE installs those apps and
 * starts a process under each name; at the end it tells which still run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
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
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> serviceType = (Class<? extends android.app.Service>) Class.forName(service.getComponent().getClassName());
            Robolectric.buildService(serviceType, service).create().startCommand(0, 1);
        }
        run();
        String clicks = System.getProperty("click", "");
        for (String id : clicks.split(",")) {
            if (id.isEmpty()) continue;
            activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
        }
        String menus = System.getProperty("menu", "");
        for (String id : menus.split(",")) {
            if (id.isEmpty()) continue;
            MenuItem item = new RoboMenuItem(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
            if (!activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item)) activity.onOptionsItemSelected(item);
        }
        if (!clicks.isEmpty() || !menus.isEmpty()) run();

        View root = activity.getWindow().getDecorView();
        new File("target").mkdirs();
        try (PrintWriter out = new PrintWriter("target/screen.txt", "UTF-8")) {
            dump(root, "", out);
        }
        int width = root.getWidth() > 0 ? root.getWidth() : 480, height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Started " + type.getName() + ": target/screen.txt, target/screen.png");
        for (java.util.Map.Entry<String, Process> app : apps.entrySet()) {
            System.out.println("App " + app.getKey() + ": " + (app.getValue().isAlive() ? "running" : "ended"));
            app.getValue().destroyForcibly();
        }
    }

    private static void run() throws InterruptedException {
        long end = System.currentTimeMillis() + 1000L * Integer.parseInt(System.getProperty("seconds", "5"));
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(200);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dump(View view, String indent, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception unnamed) {
                line.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() != 0)
            line.append(" \"").append(((TextView) view).getText()).append('"');
        out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ", out);
        }
    }
}
