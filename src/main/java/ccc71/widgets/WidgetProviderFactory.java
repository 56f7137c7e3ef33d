package ccc71.widgets;

import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Widget data provider factory. Returns an implementer of {@link WidgetProvider}
 * to decouple the widget data from the widget UI itself
 */
public class WidgetProviderFactory {
    public static WidgetInfo[] widgetInfos = null;

    /**
     * Get an instance of the widget data provider
     *
     * @return the widget data provider, or no-op instance
     */
    public static @NonNull WidgetProvider getProvider() {
        // load lib3c's widget data provider by reflection
        try {
            // A new instance is made on every call. Any exception, including a missing class or
            // one that is not a WidgetProvider, falls through to the empty provider.
            return (WidgetProvider) Class.forName("lib3c.ui.lib3c_widgets").newInstance();
        } catch (Exception e) {
            Log.e("3c.data", "Failed to get data interface", e);
        }

        // fall back to a provider without any widgets
        return new WidgetProvider() {
            @Override
            public int getWidgetType(int widget_id) {
                // Every id maps to 0 here, so callers cannot tell an unknown id from type 0.
                return 0;
            }

            @Override
            public WidgetInfo[] getAvailableWidgets() {
                return new WidgetInfo[0];
            }

            @Override
            public CategoryInfo[] getAvailableCategories() {
                return new CategoryInfo[0];
            }
        };
    }
}
