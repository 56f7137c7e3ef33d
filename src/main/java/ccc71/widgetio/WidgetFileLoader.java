/*
 * Loads a widget configuration from a file picked in the browser. A background task reads the file
 * and hands it to prefs.loadConfig for the widget id held in lib3c_widget_base_prefs.widgetId. On
 * the UI thread it then shows a success or failure message. On success it also refreshes the
 * gallery, if one is attached, and records that id in removedWidgetIds once.
 */
package ccc71.widgetio;

import ccc71.browse.BrowseIcons;
import app.util.CommonUtils;
import app.resourceids.ResourceIds2;
import android.app.Activity;
import ccc71.storage.FileEntry;
import app.core.BackgroundTask;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;
import lib3c.widgets.prefs.lib3c_widgets_gallery;

public class WidgetFileLoader extends BrowseIcons {
  public final lib3c_widget_prefs prefs;
  public final Activity activity;
  public WidgetFileLoader(lib3c_widget_prefs prefs, Activity activity) {
    this.prefs = prefs;
    this.activity = activity;
  }

  @Override
  public void onSelected(final FileEntry selected) {
    BackgroundTask<Void, Void, Void> task = new BackgroundTask<Void, Void, Void>() {
      // Set only after loadConfig returns without throwing, so any read or load error leads to the
      // failure message.
      public boolean loaded = false;

      @Override
      public Void doInBackground(Void... params) {
        String line = null;
        BufferedReader reader = null;
        try {
          reader = new BufferedReader(new FileReader(selected.getPath()), 512);
          // Only the first line is read; for an empty file this is null, which is still passed to
          // loadConfig.
          line = reader.readLine();
          prefs.loadConfig(lib3c_widget_base_prefs.widgetId, line);
          loaded = true;
        }
        catch (Exception e) {
        }
        finally {
          if (reader != null) {
            try {
              reader.close();
            }
            catch (IOException e) {
            }
          }
        }
        return null;
      }

      @Override
      public void onPostExecute(Void result) {
        if (loaded) {
          CommonUtils.showMessageRes(activity, ResourceIds2.text_widget_loaded, false);
          lib3c_widgets_gallery gallery = prefs.gallery;
          if (gallery != null) {
            gallery.refresh();
          }
          if (!lib3c_widget_base_prefs.removedWidgetIds.contains(lib3c_widget_base_prefs.widgetId)) {
            lib3c_widget_base_prefs.removedWidgetIds.add(lib3c_widget_base_prefs.widgetId);
          }
        }
        else {
          CommonUtils.showMessageRes(activity, ResourceIds2.text_widget_loaded_ko, false);
        }
      }
    };
    task.execute();
  }

}
