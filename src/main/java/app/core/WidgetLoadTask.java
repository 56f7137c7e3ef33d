package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.prefs.lib3c_widgets_gallery;
import lib3c.widgets.prefs.lib3c_widgets_preview;

/**
 * Kind 2: loads the configuration of each of the count widgets, then fills the gallery with one
 * preview per widget and selects the gallery's widget.
 */
public final class WidgetLoadTask extends BackgroundTask<Void, Void, Void> {
    public final lib3c_widgets_gallery gallery;
    public final int count;
    public final Context context;
    public final int kind;

    public WidgetLoadTask(lib3c_widgets_gallery gallery, int count, Context context, int kind) {
        this.gallery = gallery;
        this.count = count;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public Void doInBackground(Void... params) {
        for (int i = 0; i < count && i < gallery.widgetIds.size(); i++) {
            lib3c_widget_base.getWidgetData(context, (Integer) gallery.widgetIds.get(i));
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        gallery.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return gallery.widgetIds.size();
            }

            @Override
            public Object getItem(int position) {
                return gallery.widgetIds.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                lib3c_widgets_preview preview = view instanceof lib3c_widgets_preview ? (lib3c_widgets_preview) view : new lib3c_widgets_preview(context);
                preview.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                preview.setWidgetId((Integer) gallery.widgetIds.get(position));
                return preview;
            }
        });
        gallery.setOnItemClickListener(gallery.selectListener);
        gallery.setCurrentWidget(gallery.widgetId);
    }
}
