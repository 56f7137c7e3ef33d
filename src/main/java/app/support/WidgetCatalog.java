package app.support;

/**
 * Lists the widgets and categories offered for selection and maps a widget id to its type.
 */
public interface WidgetCatalog {

    /**
     * Returns the array of available widgets.
     * @return an array of WidgetInfo.
     */
    WidgetInfo[] getAvailableWidgets();
    
    /**
     * Returns the array of available widget categories.
     * @return an array of WidgetCategory.
     */
    WidgetCategory[] getAvailableCategories();
    
    /**
     * Get the type of the provided widget.
     * @param widgetId The id of the widget.
     * @return The widget type.
     */
    int getWidgetType(int widgetId);
}
