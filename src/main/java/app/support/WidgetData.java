package app.support;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;

public abstract class WidgetData {
   /**
    * Application context
    */
   public final Context appContext;
   /**
    * Widget settings
    */
   public final WidgetConfig settings;

   /**
    * Constructor
    *
    * @param context context, only its application context is kept
    */
   public WidgetData(Context context, WidgetConfig cfg) {
      // Only the application context is kept, so this object never holds on to the caller's
      // shorter-lived context.
      appContext = context.getApplicationContext();
      settings = cfg;
   }

   /**
    * Create a widget object
    *
    * @param appWidgetId ID of widget
    * @param context     context in which to create
    * @param cfg         config for widget
    * @return WidgetData object
    */
   public static WidgetData create(int appWidgetId, Context context, WidgetConfig cfg) {
      // Used when the ID is -1, when no widget matches it, and as the fallback whenever
      // construction fails.
      Class<?> c = EmptyWidgetData.class;
      if (appWidgetId != -1) {
         // Load available widgets on first use
         if (WidgetManager.widgets == null) {
            // Loaded once and then reused. If this returns null, the next call tries again.
            WidgetManager.widgets = WidgetManager.createDataInterface().getAvailableWidgets();
         }

         boolean found = false;
         if (WidgetManager.widgets != null) {
            for (WidgetInfo avw : WidgetManager.widgets) {
               if (avw.id == appWidgetId) {
                  c = avw.widgetClass;
                  found = true;
                  break;
               }
            }
         }
         if (!found) {
            Log.w("3c.widgets", "Failed to find widget class for ID " + appWidgetId);
         }
      }

      // This can be null only if a matching WidgetInfo has a null widgetClass.
      if (c != null) {
         Constructor<?>[] constructors = c.getDeclaredConstructors();
         if (constructors.length != 0) {
            try {
               // Only the first declared constructor is tried, with (context, cfg). A wrong
               // signature or a throwing constructor falls through to empty data.
               return (WidgetData) constructors[0].newInstance(context, cfg);
            } catch (Exception e) {
               Log.e("3c.widgets", "Failed to create widget data, using empty data fallback", e);
            }
         } else {
            Log.e("3c.widgets", "No constructors for widget class " + c.getSimpleName());
         }
      }

      // Fallback to empty widget data
      return new EmptyWidgetData(context, cfg);
   }

   /**
    * Get current widget width
    *
    * @return width
    */
   public int getWidth() {
      // Subclasses that don't override this report their minimum width.
      return getMinWidth();
   }

   /**
    * Get minimum widget width
    *
    * @return width
    */
   public int getMinWidth() {
      return 0;
   }

   /**
    * Check for extended widget
    *
    * @return true if we are an extended widget
    */
   public boolean isExtended() {
      return this instanceof ExtendedWidgetData;
   }

   /**
    * Get the title for the widget
    */
   abstract public String getTitle();

   /**
    * Format value as text
    */
   public String formatValue(int value) {
      return String.valueOf(value);
   }

   /**
    * Get the display type for the widget
    */
   public int getDisplayType() {
      return 0;
   }
}
