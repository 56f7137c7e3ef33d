/*
 * Describes one widget by id, category, layout resource and provider class; label and nameRes stay
 * null and zero until assigned.
 */
package ccc71.widgets;

/**
 * Widget Info data class
 */

public class WidgetInfo {
    public int id;
    public int layoutRes;
    public WidgetCategory category;
    public Class<?> providerClass;
    public String label;
    public int nameRes;

    public WidgetInfo(int id, WidgetCategory category, int layoutRes, Class<?> provider) {
        this.id = id;
        this.category = category;
        this.layoutRes = layoutRes;
        this.providerClass = provider;
    }
}
