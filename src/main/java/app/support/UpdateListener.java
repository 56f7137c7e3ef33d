/*
 * Single-method callback that receives a Context through onUpdate.
 */
package app.support;

import android.content.Context;

public interface UpdateListener {
  void onUpdate(final Context context);
}
