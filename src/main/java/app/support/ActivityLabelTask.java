/*
 * Resolves an activity's display label off the main thread and shows it in a list row.
 * doInBackground splits the item's className at the first '/' into package and activity names,
 * loads that activity's label from the package manager and stores it on the item; onPostExecute
 * writes it into the TextView only if the view's tag is still this item, so a row reused for
 * another item keeps its text.
 */
package app.support;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.TextView;

// Background task to get the real activity label

public final class ActivityLabelTask extends AsyncWorkTask {
  public final ItemInfo item;
  public final Context  context;
  public final TextView view;

  public String label;

  public ActivityLabelTask(ItemInfo item, Activity context, TextView view) {
    super();
    this.item = item;
    this.context = context;
    this.view = view;
  }

  @Override
  public Object doInBackground(Object[] params) {
    Context context = this.context;
    ItemInfo info = item;
    //look for pkg name in title
    int index = info.className.indexOf('/');
    // Names without a '/' are left as they are, and label stays null.
    if (index != -1) {
      String pname = info.className.substring(0, index);
      String aname = info.className.substring(index + 1);

      try {
        PackageItemInfo pi = context.getPackageManager().getActivityInfo(
            new ComponentName(pname, aname), 0);
        if (pi != null) {
          // Any "3C " substring is removed, and the result becomes both the item's value and key.
          label = pi.loadLabel(context.getPackageManager()).toString().replace("3C ", "");
          info.value = label;
          info.key = label;
        }
      }
      catch (PackageManager.NameNotFoundException e) {
        Log.e("3c.ui", "Failed to get name for " + pname + " / " + aname, e);
      }
    }

    return null;
  }
 
  @Override
  public void onPostExecute(Object result) {
    TextView tv = view;
    if (tv.getTag() == item) {
      tv.setText(label);
    }
  }
}
