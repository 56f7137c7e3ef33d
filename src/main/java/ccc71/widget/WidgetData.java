/*
 * Abstract base for a widget's data source. Each instance keeps the Context and WidgetConfig it
 * was built with, and subclasses supply a description while the other methods are overridable
 * defaults. createWidget maps a numeric id to a subclass through the shared WidgetProviderFactory
 * list and builds it reflectively, falling back to EmptyWidgetData.
 */
package ccc71.widget;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;

import ccc71.widgets.WidgetInfo;
import ccc71.widgets.WidgetProviderFactory;

public abstract class WidgetData {
    public WidgetConfig data;
    public Context context;

    public WidgetData(Context in_context, WidgetConfig in_data) {
        context = in_context;
        data = in_data;
    }

    public abstract String getDescription();

    public static WidgetData createWidget(Context ctx, WidgetConfig data, int id) {
        // get class
        Class<?> dataClass = EmptyWidgetData.class;
        // An id of -1 skips the lookup and goes straight to building EmptyWidgetData.
        if (id != -1) {
            // The provider's list is fetched lazily on the first lookup and kept in the static
            // field for later calls.
            if (WidgetProviderFactory.widgetInfos == null) {
                WidgetProviderFactory.widgetInfos = WidgetProviderFactory.getProvider().getAvailableWidgets();
            }
            boolean found = false;
            if (WidgetProviderFactory.widgetInfos != null) {
                // Find the widget entry matching the id
                for (WidgetInfo current : WidgetProviderFactory.widgetInfos) {
                    if (current.id == id) {
                        dataClass = current.providerClass;
                        found = true;
                        break;
                    }
                }
            }

            // On a miss, dataClass stays EmptyWidgetData, so the reflective path below still
            // builds the fallback.
            if (!found)
                Log.w("3c.widgets", "Failed to find widget class for ID " + id);
        }
        // instantiate class
        if (dataClass != null) {
            Constructor<?>[] constructors = dataClass.getDeclaredConstructors();
            if (constructors.length != 0) {
                try {
                    // Only the first declared constructor is tried, and it must accept (Context,
                    // WidgetConfig). Otherwise newInstance throws, the exception is logged, and
                    // EmptyWidgetData is returned instead.
                    return (WidgetData) constructors[0].newInstance(ctx, data);
                } catch (Exception e) {
                    Log.e("3c.widgets", "Failed to create widget data, using empty data fallback", e);
                }
            } else {
                Log.e("3c.widgets", "No constructors for widget class " + dataClass.getSimpleName());
            }
        }
        return new EmptyWidgetData(ctx, data);
    }

    public boolean isResizable() {
        return true;
    }
    public int getRefreshRate() {
        return data.refreshRate;
    }

    public String formatValue(int value) {
        return String.valueOf(value);
    }

    public boolean isVisible() {
        return true;
    }

    /**
     * Subclasses that override getDefaultLevel also change this result unless they override this
     * method too.
     */
    public int getResolvedLevel() {
        return getDefaultLevel();
    }


    public int getDefaultLevel() {
        return 0;
    }
    public boolean isLocked() {
        return false;
    }
}
