/*
 * Background task that, when run, logs and registers the widget scheduler with the context it was
 * given.
 */
package app.support;

import android.content.Context;
import android.util.Log;

import lib3c.widgets.lib3c_widgets_scheduler;

public final class WidgetSchedulerThread extends ThreadTask {

   public final Context context;

   public WidgetSchedulerThread(Context context) {
      this.context = context;
   }

   @Override
   public void runThread() {
      Log.w("3c.widgets", "Registering lib3c_widgets_scheduler (4)");
      lib3c_widgets_scheduler.register(context);
   }
}
