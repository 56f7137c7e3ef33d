/*
 * Runnable that performs one deferred call on its stored target, chosen by kind: kind 0 passes the
 * target to ComponentDialog.b, and any other kind calls onBackPressed on it as an
 * OnBackPressedDispatcher.
 */
package app.support;

import androidx.activity.ComponentDialog;
import androidx.activity.OnBackPressedDispatcher;

public final class DeferredAction implements Runnable {
  public final int kind;
  public final Object target;

  @Override
  public final void run() {
    Object target = this.target;
    switch (kind) {
      case 0:
        ComponentDialog.b((ComponentDialog) target);
        break;
      default:
        ((OnBackPressedDispatcher) target).onBackPressed();
        break;
    }
  }

  public DeferredAction(Object creator, int kind) {
    this.kind = kind;
    this.target = creator;
  }
}
