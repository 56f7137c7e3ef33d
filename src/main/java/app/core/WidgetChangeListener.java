package app.core;

/**
 * Told the id of the widget newly selected in the widgets gallery.
 */
public interface WidgetChangeListener {
    void onWidgetChange(int widgetId);
}
