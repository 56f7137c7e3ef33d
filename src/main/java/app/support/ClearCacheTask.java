/*
 * Clears the app cache for the settings fragment's activity on a background thread, then shows a
 * success toast through the settings. doInBackground returns no status, so the toast is shown
 * every time the task completes.
 */
package app.support;

import app.core.FileUtils;
import ccc71.tm.R;
import ccc71.ui2.AppUtils;

import lib3c.ui.lib3c_app_settings;
import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class ClearCacheTask extends LibTask {

  public final lib3c_general_fragment fragment;
  public final lib3c_ui_settings      settings;

  public ClearCacheTask(lib3c_general_fragment fragment, lib3c_ui_settings settings) {
    this.fragment = fragment;
    this.settings = settings;
  }

  @Override
  public Object doInBackground(Object[] params) {
    ((lib3c_app_settings) AppUtils.getHelper()).clearCache(fragment.getActivity());
    return null;
  }

  @Override
  public void onPostExecute(Object result) {
    FileUtils.showToast(settings, R.string.text_op_success);
  }
}
