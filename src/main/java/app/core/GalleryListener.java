package app.core;

import android.view.View;
import android.widget.AdapterView;

import lib3c.widgets.prefs.lib3c_widgets_gallery;

/**
 * A tap on a widget of the gallery selects it.
 */
public final class GalleryListener implements AdapterView.OnItemClickListener {
    public final lib3c_widgets_gallery gallery;

    public GalleryListener(lib3c_widgets_gallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        gallery.setSelection(position, true);
    }
}
