package app.support;

import ccc71.widget2.WidgetPickerDialog;

import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

/**
 * Stores the data picked for the right side of the edited widget.
 */
public final class WidgetContentListener implements WidgetPickerDialog.OnSelectListener {
    public final lib3c_widget_content_prefs prefs;

    public WidgetContentListener(lib3c_widget_content_prefs prefs) {
        this.prefs = prefs;
    }

    /**
     * The stored value is written only when it changes, while the preview is refreshed every time.
     */
    @Override
    public void onSelect(int val) {
        if (WidgetPrefs.getRight(prefs.context, lib3c_widget_base_prefs.widgetId) != val) {
            WidgetPrefs.setRight(prefs.context, lib3c_widget_base_prefs.widgetId, String.valueOf(val));
        }
        prefs.refreshPreview();
    }
}
