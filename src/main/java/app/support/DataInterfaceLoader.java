/*
 * Creates the widget catalog by reflectively instantiating lib3c_widgets. If that fails, it logs
 * the error and returns an empty catalog with no categories or widgets, which reports type 0 for
 * any id.
 */
package app.support;

import android.util.Log;

import androidx.annotation.NonNull;

import lib3c.ui.lib3c_widgets;

public final class DataInterfaceLoader
{
    public static WidgetInfo[] widgets;

    @NonNull
    public static WidgetCatalog createDataInterface()
    {
        try
        {
            // This needs an accessible no-argument constructor and a class that is a
            // WidgetCatalog; a failure on either point is caught below.
            return (WidgetCatalog)lib3c_widgets.class.newInstance();
        } catch (Exception e)
        {
            Log.e("3c.data", "Failed to get data interface", e);
        }
        return new WidgetCatalog()
        {
            @Override
            public final WidgetCategory[] getAvailableCategories()
            {
                return new WidgetCategory[0];
            }

            @Override
            public final WidgetInfo[] getAvailableWidgets()
            {
                return new WidgetInfo[0];
            }

            @Override
            public final int getWidgetType(int id)
            {
                return 0;
            }
        };
    }
}
