/*
 * On cancel, dismisses the stored dialog and gives the progress task a null result, so a cancelled
 * dialog closes and yields no result.
 */
package app.support;

import android.app.AlertDialog;
import android.content.DialogInterface;

import ccc71.progress.ProgressTask;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
  public final ProgressTask presenter;
  public final AlertDialog dialog;

  @Override
  public void onCancel(DialogInterface dialog) {
    this.dialog.dismiss();
    presenter.setResult(null);
  }

  public DialogCancelListener(ProgressTask presenter, AlertDialog dialog) {
    this.presenter = presenter;
    this.dialog = dialog;
  }
}
