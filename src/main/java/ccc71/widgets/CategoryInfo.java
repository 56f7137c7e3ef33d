/*
 * Pairs a widget category with its index and size; name is not set by the constructor.
 */
package ccc71.widgets;

/**
 * Widget category data class
 */
public class CategoryInfo {
    public int index;
    public WidgetCategory category;
    public int size;
    public String name;

    public CategoryInfo(WidgetCategory category, int index, int size) {
        this.category = category;
        this.index = index;
        this.size = size;
    }
}
