package app.core;

import android.view.View;

import lib3c.widgets.prefs.lib3c_widget_prefs;
import lib3c.widgets.prefs.lib3c_widgets_gallery;

/**
 * The arrows around the widgets gallery: direction 0 selects the next widget, 1 the previous one.
 */
public final class PreviewNavListener implements View.OnClickListener {
    public final lib3c_widget_prefs prefs;
    public final int direction;

    public PreviewNavListener(lib3c_widget_prefs prefs, int direction) {
        this.prefs = prefs;
        this.direction = direction;
    }

    @Override
    public void onClick(View v) {
        lib3c_widgets_gallery gallery = prefs.gallery;
        if (gallery == null) return;
        int index = gallery.getSelectedIndex() + (direction == 0 ? 1 : -1);
        if (index >= 0 && index < gallery.getWidgetCount()) {
            gallery.setSelection(index, true);
        }
    }
}
