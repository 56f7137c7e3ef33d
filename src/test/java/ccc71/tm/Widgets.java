package ccc71.tm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.List;

import app.support.LibTask;
import ccc71.at.widgets.at_widget_data_1x1;
import ccc71.at.widgets.at_widget_data_2x1;
import ccc71.at.widgets.at_widget_graph_2x1;
import ccc71.at.widgets.at_widget_graph_4x2;
import ccc71.at.widgets.at_widget_single;
import ccc71.prefs.AppPrefs;
import lib3c.overlay.widget.service.lib3c_overlay_widget_service;
import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.lib3c_widgets_scheduler;
import lib3c.overlay.widget.activities.tweak_overlay_widget;

/**
 * Places one home-screen widget of each kind as a launcher does (an id for the provider, its
 * stored configuration as its settings screen saves it, then APPWIDGET_UPDATE for the id), lets
 * the program refresh them for -Dseconds (default 15), and writes what each shows to
 * target/widget_NAME.txt (the texts of the applied view) and target/widget_NAME.png. Then it
 * toggles the overlay widget on (target/overlay.txt, target/overlay.png) and off again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class Widgets {
    /** Each kind with its stored configuration (key resource name, value, ...) and its cells. */
    static final Object[][] KINDS = {
            // top: processes, bottom: used memory
            {at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3, 1, 1, new String[]{"PREFSKEY_WIDGET_TOP", "2", "PREFSKEY_WIDGET_BOTTOM", "8"}},
            // processes, free internal, free memory (centre), used memory
            {at_widget_data_2x1.class, R.layout.pmw_widget_2x1_ds_s3, 2, 1, new String[]{"PREFSKEY_WIDGET_TOP", "2",
                    "PREFSKEY_WIDGET_TOP_RIGHT", "3", "PREFSKEY_WIDGET_CENTER", "1", "PREFSKEY_WIDGET_BOTTOM_RIGHT", "8"}},
            // gauge of used memory (stored one up)
            {at_widget_single.class, R.layout.at_widget_single_1x1, 1, 1, new String[]{"PREFSKEY_WIDGET_GAUGE", "9"}},
            // graphs of used memory and processes, of free memory and free internal storage
            {at_widget_graph_2x1.class, R.layout.at_widget_graph, 2, 1, new String[]{"PREFSKEY_WIDGET_TOP", "8", "PREFSKEY_WIDGET_CENTER", "2"}},
            {at_widget_graph_4x2.class, R.layout.at_widget_graph, 4, 2, new String[]{"PREFSKEY_WIDGET_TOP", "1", "PREFSKEY_WIDGET_CENTER", "3"}},
    };

    /**
     * Places a widget of the given provider: an id for it, the given settings stored for that id
     * (key resource name, value, ...; values as the settings screens store them), then
     * APPWIDGET_UPDATE for the id.
     */
    @SuppressWarnings("unchecked")
    public static int place(Class<?> provider, int layout, String... settings) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(context));
        int id = manager.createWidget((Class<? extends AppWidgetProvider>) provider, layout);
        android.content.SharedPreferences.Editor editor = AppPrefs.getEditor();
        for (int i = 0; i < settings.length; i += 2)
            editor.putString(context.getString(context.getResources().getIdentifier(settings[i], "string", context.getPackageName())) + id, settings[i + 1]);
        editor.commit();
        manager.getAppWidgetProviderFor(id).onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(context, provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        return id;
    }

    /** Stores the widgets' refresh rate and graph refresh rate (seconds; null leaves one as it is). */
    public static void storeRates(Context context, String refresh, String graph) {
        android.content.SharedPreferences.Editor editor = AppPrefs.getEditor();
        if (refresh != null) editor.putString(context.getString(R.string.PREFSKEY_WIDGET_REFRESH_RATE), refresh);
        if (graph != null) editor.putString(context.getString(R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE), graph);
        editor.commit();
    }

    /**
     * Lets the main looper and the program's background work run for the given seconds, the
     * device's clock going on with the real one.
     */
    public static void run(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + 1000L * seconds;
        for (long last = System.currentTimeMillis(), now; last < end; last = now) {
            Thread.sleep(200);
            now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the program's background work end and runs the services it started, then draws every
     * widget once more.
     */
    public static void settle() throws InterruptedException {
        Application context = RuntimeEnvironment.getApplication();
        idle();
        while (startedService(context, null) != null) ;
        lib3c_widget_base.updateWidgets(context, null, false, false, false);
        idle();
    }

    /** Waits up to 30 s for the condition, letting the main looper run. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    /**
     * Forgets the widgets and settings stores of an earlier test: the program keeps them in static
     * fields.
     */
    public static void reset() {
        AppPrefs.prefs = null;
        lib3c_widget_base.widgetIds.clear();
        lib3c_widget_base.widgetData.clear();
        lib3c_widget_base.appWidgetManager = null;
        lib3c_widgets_scheduler.instance = null;
        lib3c_widgets_scheduler.alarmManager = null;
    }

    static void idle() throws InterruptedException {
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        } while (LibTask.uiExecutor.getActiveCount() + LibTask.uiExecutor.getQueue().size() + LibTask.poolExecutor.getActiveCount() != 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the next service that the program started, of the given class (null: of any class), as
     * Android does; the others started before it are passed over.
     */
    public static ServiceController<?> startedService(Application app, Class<?> wanted) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (wanted != null && !wanted.getName().equals(intent.getComponent().getClassName())) continue;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
                return Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    @Test
    public void widgets() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        Device.play(context);
        int seconds = Integer.parseInt(System.getProperty("seconds", "15"));
        // the refresh rates in seconds, as the widget settings screen stores them
        storeRates(context, System.getProperty("refresh"), System.getProperty("graph"));
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(context));
        int[] ids = new int[KINDS.length];
        for (int i = 0; i < KINDS.length; i++)
            ids[i] = place((Class<?>) KINDS[i][0], (Integer) KINDS[i][1], (String[]) KINDS[i][4]);
        settle();
        run(seconds);
        settle();
        new File("target").mkdirs();
        for (int i = 0; i < ids.length; i++) {
            String name = "widget_" + ((Class<?>) KINDS[i][0]).getSimpleName();
            // laid out at its size on a home screen of 74 dp cells
            float cell = 74 * context.getResources().getDisplayMetrics().density;
            write(manager.getViewFor(ids[i]), name, (int) (cell * (Integer) KINDS[i][2]), (int) (cell * (Integer) KINDS[i][3]));
        }

        // The overlay widget: on, as its toggle shortcut does, with the figures its settings name
        ShadowSettings.setCanDrawOverlays(true);
        android.content.SharedPreferences.Editor editor = AppPrefs.getEditor();
        editor.putString(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_TOP_LEFT), "2");
        editor.putString(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_TOP_CENTER), "1");
        editor.putString(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_TOP_RIGHT), "3").commit();
        Intent toggle = new Intent("lib3c.overlay.toggle").setClass(context, tweak_overlay_widget.class);
        Robolectric.buildActivity(tweak_overlay_widget.class, toggle).setup();
        ServiceController<?> overlay = startedService(context, lib3c_overlay_widget_service.class);
        run(Math.max(seconds / 3, 3));
        idle();
        write(overlayView(context), "overlay", 0, 0);
        Robolectric.buildActivity(tweak_overlay_widget.class, toggle).setup();
        if (shadowOf(context).getNextStoppedService() != null && overlay != null) overlay.destroy();
        System.out.println("Overlay toggled off: " + (overlayView(context) == null ? "removed" : "still shown"));
        Device.stop();
    }

    /** The overlay's text view in the window manager, or null. */
    public static View overlayView(Context context) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(WindowManager.class))).getViews();
        for (View view : views) if (view instanceof TextView) return view;
        return null;
    }

    static void write(View view, String name, int width, int height) throws Exception {
        try (PrintWriter out = new PrintWriter("target/" + name + ".txt", "UTF-8")) {
            if (view != null) Start.dump(view, "", out);
        }
        if (view == null) {
            System.out.println(name + ": nothing shown");
            return;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(width, width == 0 ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, height == 0 ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF404850);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println(name + ": target/" + name + ".txt, target/" + name + ".png");
    }
}
