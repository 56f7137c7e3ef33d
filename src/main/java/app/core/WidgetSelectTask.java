package app.core;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_prefs;

public final class WidgetSelectTask extends SelectionCallback {
   public final lib3c_ui_settings settings;
   public final int kind;
   public final lib3c_widget_prefs prefs;

   public WidgetSelectTask(lib3c_widget_prefs widgetPrefs, lib3c_ui_settings uiSettings, int selectKind) {
      super();
      this.kind = selectKind;
      this.prefs = widgetPrefs;
      this.settings = uiSettings;
   }

   @Override
   public final void onSelected(AtomicUpdater info) {
      // Kind 0 hands the backup to a BackgroundTask2 with code 6; any other kind passes the
      // backup's path to a WidgetTask.
      switch(this.kind){
         case 0:
            (new BackgroundTask2(6,this,info)).execute();
            return;
         default:
            final String path = info.getPath();
            (new WidgetTask(this, path)).executeUI();
      }
   }
}
