/*
 * Writes a text string to a file path in the background, then tells the user the result on the UI
 * thread. doInBackground sets saved only after the write and close succeed, and onPostExecute
 * reads that flag to show either a dialog naming the path, with an option to explore its folder,
 * or a failure toast.
 */
package app.support;

import android.app.AlertDialog;

import ccc71.tm.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_prefs;

public final class SaveTextTask extends LibTask {
  public static final int STABLE = 0;
  public final lib3c_widget_prefs prefs;
  public final String path;
  public final String content;
  public final lib3c_ui_settings settings;
  public boolean saved;

  @Override
  public final Object doInBackground(Object[] params) {
    Void[] params1 = (Void[]) params;
    final File file = new File(path);
    final File p = file.getParentFile();
    // Missing parent folders are created first; the result of mkdirs is not checked, so a failure
    // shows up as an IOException from the writer.
    if (p != null && !p.exists()) {
      p.mkdirs();
    }
    BufferedWriter writer = null;
    try {
      // save data now
      writer = new BufferedWriter(new FileWriter(path), 100);
      writer.write(content);
      writer.close();
      // saved is set only after close returns, so an IOException from write or close leaves it
      // false.
      saved = true;
    } catch (IOException ignored) {
    } finally {
      // This second close covers the case where write threw; a close error here is ignored, and
      // saved keeps its value.
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException ignored) {
        }
      }
    }

    return null;
  }

  @Override
  public final void onPostExecute(Object result) {
    Void result1 = (Void) result;
    final boolean b = saved;
    final lib3c_ui_settings settings = this.settings;
    if (b) {
      // The confirm listener receives the saved path, so its action can open that file's location.
      final ConfirmDialog dialog = new ConfirmDialog(settings,
          this.prefs.getString(R.string.text_widget_saved) + " " + path,
          new ExploreFolderListener(settings, path));
      // The negative button gets the OK label, and the positive button gets the explorer label,
      // which is also stored in the dialog's message field.
      dialog.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(android.R.string.ok);
      dialog.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(
          dialog.message = dialog.dialog.getContext().getString(R.string.activity_explorer));
    } else {
      ToastUtils.show(settings, R.string.text_widget_saved_ko);
    }
  }

  public SaveTextTask(lib3c_widget_prefs arg1, String arg2, String arg3, lib3c_ui_settings arg4) {
    this.prefs = arg1;
    this.path = arg2;
    this.content = arg3;
    this.settings = arg4;
  }
}
