package ccc71.widgets;

/**
 * Interface to decouple the app from the existing widgets.
 */
public interface WidgetProvider {

    /**
     * Get the widget type for the given widget id
     *
     */
    int getWidgetType(int widget_id);

    /**
     * Get a list of all available widgets
     *
     */
    WidgetInfo[] getAvailableWidgets();
    /**
     * Categories offered alongside getAvailableWidgets; the fallback provider returns an empty
     * array.
     */
    CategoryInfo[] getAvailableCategories();
}
