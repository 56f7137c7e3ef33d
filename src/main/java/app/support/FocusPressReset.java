package app.support;

import android.view.View;

/**
 * Just make sure that press state is disabled when focus is lost
 */
public final class FocusPressReset implements View.OnFocusChangeListener {

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // Gaining focus leaves the pressed state untouched.
    if (!hasFocus)
      v.setPressed(false);
  }
}
