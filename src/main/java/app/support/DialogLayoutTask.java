/*
 * Runnable that makes the owner dialog's content view reapply insets and lay out again, or logs an
 * error if that view is not set.
 */
package app.support;

import android.util.Log;

public final class DialogLayoutTask implements Runnable {
  public final BaseThemedDialog owner;

  @Override
  public void run() {
    if (owner.contentView != null) {
      // Force layout
      Log.d("3c.ui", "Requesting layout for dialog " + this);
      owner.contentView.requestApplyInsets();
      owner.contentView.requestLayout();
    }
    else {
      Log.e("3c.ui", "Cannot request layout for dialog " + this);
    }
  }

  public DialogLayoutTask(BaseThemedDialog owner) {
    this.owner = owner;
  }
}
