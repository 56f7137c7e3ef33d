package lib3c.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.core.RefreshRunnable;
import app.ipc.IWidgetService;

import ccc71.at.widgets.at_widget_data_1x1;
import ccc71.marker.Marker;
import ccc71.prefs.AppPrefs;
import ccc71.widget.WidgetConfig;

import java.io.ByteArrayOutputStream;

/** lib3c widget server
 *
 */
public class lib3c_widgets_server extends IWidgetService.Stub {
    /**
     * Widget server constructor
     * @param ctx the application context
     */
    public lib3c_widgets_server(final Context ctx) {
        super();
        // This is the context that all later calls use.
        context = ctx;
    }

    /**
     * Utility function to recursively call onPreDraw on all textviews to precompute text widths
     * @param view the view to preprocess
     */
    public static void preDrawAll(View view) {
        // Call onPreDraw on all textviews to precompute their size
        if (view instanceof TextView) {
            ((TextView) view).onPreDraw();
        }
        // Recurses through the whole view tree, so depth follows the layout nesting.
        if (view instanceof ViewGroup) {
            int childCount = ((ViewGroup) view).getChildCount();
            for (int i=0; i<childCount; ++i) {
                preDrawAll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Context from constructor **/
    public final Context context;

    /**
     * Refresh a specific widget
     * @param appWidgetId the widget ID to refresh
     */
    @Override
    public final void refreshWidget(int appWidgetId) {
        // Same monitor as createRemoteViews and renderPreview. Java monitors are reentrant, so
        // renderPreview can call both while holding it.
        synchronized (lib3c_widget_base.widgetData) {
            AppPrefs.initPrefs(context);
            // The cached entry is dropped so loadWidget builds it again from the stored settings.
            lib3c_widget_base.widgetData.remove(appWidgetId);
            // The ID is added only if absent, so it is never duplicated.
            if (!lib3c_widget_base.widgetIds.contains(appWidgetId)) lib3c_widget_base.widgetIds.add(appWidgetId);
            try {
                // Any failure here, including a null entry, is silently dropped and leaves the
                // widget un-updated.
                WidgetConfig w = lib3c_widget_base.getWidgetData(context, appWidgetId);
                w.widgetBase.onWidgetRefresh(w, context);
                // Order matters: prepare the widget, refresh shared data, then update it.
                lib3c_widget_base.dataStore.commit();
                w.widgetBase.renderWidget(w, context.getApplicationContext(), false, false, -1);
            } catch (Exception e) {
                // Ignore widgets that cannot be loaded
            }
        }
    }

    /**
     * Refresh a specific toggle widget
     * @param className the widget class name
     * @param force whether or not to force the widget refresh
     */
    @Override
    public final void refreshToggleWidget(String className, boolean force) {
        try {
            // Throwable is caught, so an unknown class name or a failing class initializer is only
            // logged.
            lib3c_widget_base.updateWidgets(context, Class.forName(className).asSubclass(Marker.class), false, force, false);

        } catch (Throwable e) {
            Log.e("3c.widgets", "Failed to refresh toggle widget class " + className);
        }
    }

    /**
     * Schedule a global refresh of the widgets after a delay of one second
     */
    @Override
    public final void scheduleRefresh() {
        // Make sure the data widget class is loaded
        int value = at_widget_data_1x1.defaultValue;

        // The Handler binds to the main Looper. The restart runs one second later on
        // the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(
                new RefreshRunnable(context, 1000, 3), 1000L);
    }

    /**
     * Create remote views for a specific widget
     * @param appWidgetId the widget ID to refresh
     * @return the generated RemoteViews
     */
    @Override
    public final RemoteViews createRemoteViews(int appWidgetId) {
        synchronized (lib3c_widget_base.widgetData) {
            AppPrefs.initPrefs(context);
            // Find requested widget in the registry
            WidgetConfig entry = lib3c_widget_base.widgetData.get(appWidgetId);
            if (entry != null) {
                if (entry.widgetBase != null) {
                    Log.e("3c.widgets", "widget preview " + appWidgetId + " is being made on " + entry.widgetBase.getClass().getSimpleName());
                    // Global flag marking a preview is being made
                    lib3c_widget_base.previewMode = true;
                    // Generate remote views
                    try {
                        return entry.widgetBase.buildRemoteViews(entry, context, false, false, -1);
                    } catch (Exception e1) {
                        Log.e("3c.widgets", "Failed to create widget preview  " + appWidgetId, e1);
                        try {
                            // Sleep and try again
                            SystemClock.sleep(50);
                            return entry.widgetBase.buildRemoteViews(entry, context, false, false, -1);
                        } catch (Exception e2) {
                            Log.e("3c.widgets", "Failed to create widget preview  " + appWidgetId, e2);
                        }
                    }
                } else Log.e("3c.widgets", "widget preview  " + appWidgetId + " has no base");
            } else Log.e("3c.widgets", "Cannot find unknown widget preview " + appWidgetId);
        }

        // We failed
        return null;
    }

    /**
     * Render a preview image of a widget of specific ID
     * @param appWidgetId the widget ID to render
     * @param width the preview width
     * @param height the preview height
     * @return the bytearray describing the PNG image
     */
    public final byte[] renderPreview(int appWidgetId, int width, int height) {
        RemoteViews remoteViews;
        // Refresh and build happen under one hold, so no other thread can replace the entry in
        // between.
        synchronized (lib3c_widget_base.widgetData) {
            // Update the widget until we get here to make sure we have the requested widget registered
            refreshWidget(appWidgetId);

            // Create remote views on that widget
            remoteViews = createRemoteViews(appWidgetId);
        }
        // Null means the entry was missing, had no base, or failed to build twice.
        if (remoteViews == null) {
            // We failed
            Log.e("3c.widgets", "No remote views for preview bitmap of widget " + appWidgetId);
            return null;
        }

        try {
            // Create a frame layout with that context
            FrameLayout layout = new FrameLayout(context);

            // Fill it with the remote views
            View resultView = remoteViews.apply(context, layout);
            layout.addView(resultView, new ViewGroup.LayoutParams(width, height));

            // Views must be measured and laid out before drawing, or they draw at zero size.
            layout.measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            layout.layout(0, 0, width, height);

            // Precompute text sizes
            preDrawAll(resultView);

            // Now convert the layout to a bitmap
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A width or height of 0 or less makes createBitmap throw, which the catch below turns
            // into null.
            Canvas c = new Canvas(bitmap);
            layout.draw(c);

            // Now convert the bitmap to a PNG
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            // Safe to recycle here because the compressed bytes are already in the stream.
            bitmap.recycle();

            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            Log.e("3c.widgets", "Failed to render preview bitmap for widget " + appWidgetId, e);
            // We failed
            return null;
        }
    }

    /**
     * Reload the widget scheduler with current preferences
     */
    @Override
    public final void reloadScheduler () {
        // Preferences are initialised before reschedule reads the refresh rates.
        AppPrefs.initPrefs(context);
        lib3c_widgets_scheduler.reschedule(context);
    }
}
