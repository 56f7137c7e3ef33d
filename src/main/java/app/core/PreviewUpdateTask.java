package app.core;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import ccc71.config.ConfigFlags;
import ccc71.widget.WidgetConfig;

import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.prefs.lib3c_widgets_preview;

/**
 * Renders the preview's widget with its current settings into the preview.
 */
public final class PreviewUpdateTask extends BackgroundTask<Void, Void, RemoteViews> {
    public final lib3c_widgets_preview preview;
    public final Context context;
    public final int widgetId;

    public PreviewUpdateTask(lib3c_widgets_preview preview, Context context) {
        this.preview = preview;
        this.context = context;
        this.widgetId = preview.widgetId;
    }

    @Override
    public RemoteViews doInBackground(Void... params) {
        try {
            // Loaded again, so that settings just changed show: made anew, as the widgets service
            // refreshes a widget (a reload in place keeps what the widget drew last), with the data
            // sources that this adds read before it is drawn.
            synchronized (lib3c_widget_base.widgetData) {
                lib3c_widget_base.widgetData.remove(widgetId);
            }
            WidgetConfig cfg = lib3c_widget_base.getWidgetData(context, widgetId);
            if (ConfigFlags.isDirty()) lib3c_widget_base.dataStore.commit();
            return cfg.widgetBase.buildRemoteViews(cfg, context, false, false, -1);
        } catch (Exception e) {
            Log.e("3c.widgets", "Failed to build preview of widget " + widgetId, e);
            return null;
        }
    }

    @Override
    public void onPostExecute(RemoteViews views) {
        // The preview may show another widget by now.
        if (views == null || preview.widgetId != widgetId) return;
        // Applied with the application's context, as a widget host does: the activity's inflater
        // makes AppCompat views, which take no RemoteViews calls.
        View view = views.apply(context.getApplicationContext(), preview.container);
        lib3c_widgets_preview.disableInteraction(view);
        preview.container.removeAllViews();
        preview.container.addView(view);
    }
}
