/*
 * Adds a package to the "at_nice_apps" list of lib3c_controls_xposed with a nice level in the
 * background, then reports the outcome on the UI thread. doInBackground stores the result of
 * addApp in success, and onPostExecute reads that flag, so it depends on doInBackground having run
 * first.
 */
package app.support;

import android.app.Activity;
import android.content.Context;

import app.core.FileUtils;

import ccc71.tm.R;

import lib3c.controls.xposed.lib3c_controls_xposed;

public final class AddAppTask extends LibTask {
  public final ProcessDetailsFragment owner;
  public final String packageName;
  public final int niceLevel;
  public final Activity activity;

  public boolean success = false;

  public AddAppTask(int niceLevel, Activity activity, String packageName, ProcessDetailsFragment owner) {
    this.owner = owner;
    this.packageName = packageName;
    this.niceLevel = niceLevel;
    this.activity = activity;
  }

  @Override
  public final Object doInBackground(Object[] params) {
    Context context = owner.getSafeContext();
    lib3c_controls_xposed xposed = new lib3c_controls_xposed(context, "at_nice_apps");
    // Only the part before the first ':' is kept, so "com.example:remote" is added as
    // "com.example", and a name without ':' is used unchanged.
    String process = packageName;
    // strip the ':' process suffix
    final int index = process.indexOf(58);
    if (index != -1) process = process.substring(0, index);
    // The level is passed as text, so a niceLevel of 10 becomes "10".
    success = xposed.addApp(new String[] {process}, String.valueOf(niceLevel));
    return null;
  }

  @Override
  public final void onPostExecute(Object result) {
    Void result1 = (Void) result;
    final boolean b = success;
    final Activity activity = this.activity;
    // Success runs a version check on a fresh controls object for the same list; failure shows a
    // toast.
    if (b) {
      final lib3c_controls_xposed xposed = new lib3c_controls_xposed(activity,
          "at_nice_apps");
      xposed.xposed_min_version_no_log(activity, 20);
    } else {
      FileUtils.showToast(activity, R.string.text_op_failed);
    }
  }
}
