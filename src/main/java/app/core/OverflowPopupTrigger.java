/*
 * Drives overflow popups for two anchor kinds chosen by the constructor: mode 0 for an action menu
 * item view and mode 1 for an activity chooser view. b finds the popup the anchor owns, and c
 * tries to open it and reports success. In mode 1, d calls the chooser's a and returns true; mode
 * 0 defers to the superclass.
 */
package app.core;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActivityChooserView;

public final class OverflowPopupTrigger extends androidx.appcompat.widget.h {
  public final int mode;
  public final View anchorView;

  public OverflowPopupTrigger(ActionMenuItemView actionMenuItemView) {
    super(actionMenuItemView);
    this.mode = 0;
    this.anchorView = actionMenuItemView;
  }

  /**
   * Here the superclass gets the content frame, while the chooser remains the anchor that b, c and
   * d use.
   */
  public OverflowPopupTrigger(ActivityChooserView activityChooserView, FrameLayout contentView) {
    super(contentView);
    this.mode = 1;
    this.anchorView = activityChooserView;
  }

  @Override
  public final ListMenuPopup b() {
    switch (this.mode) {
      case 0:
        // Any missing link, whether the item view's m callback or the presenter's submenu helper,
        // yields null.
        ItemPopupCallback popupCallback = ((ActionMenuItemView) this.anchorView).m;
        if (popupCallback != null) {
          PresenterPopupCallback presenterCallback = (PresenterPopupCallback) popupCallback;
          SubmenuPopupHelper submenuPopup = presenterCallback.presenter.submenuPopup;
          if (submenuPopup != null) {
            return submenuPopup.getPopup();
          }
        }
        return null;
      default:
        return ((ActivityChooserView) this.anchorView).getListPopupWindow();
    }
  }

  @Override
  public final boolean c() {
    switch (this.mode) {
      case 0:
        ActionMenuItemView actionMenuItemView = (ActionMenuItemView) this.anchorView;
        MenuItemInvoker invoker = actionMenuItemView.k;
        // Without an invoker, or when invoking item h fails, nothing opens, and success counts
        // only if a popup is then showing.
        if (invoker == null || !invoker.invokeItem(actionMenuItemView.h)) {
          return false;
        }
        ListMenuPopup popup = b();
        return popup != null && popup.isShowing();
      default:
        ActivityChooserView activityChooserView = (ActivityChooserView) this.anchorView;
        // The popup is shown only when the chooser's b is false and its k is set; a missing data
        // model is logged and returns false.
        if (!activityChooserView.b() && activityChooserView.k) {
          if (activityChooserView.getDataModel() == null) {
            Log2.error("No data model. Did you call #setDataModel?");
            return false;
          }
          activityChooserView.showPopup();
        }
        // It is also true when the checks above skip showing the popup.
        return true;
    }
  }

  @Override // androidx.appcompat.widget.h
  public boolean d() {
    switch (this.mode) {
      case 1:
        ((ActivityChooserView) this.anchorView).a();
        return true;
      default:
        return super.d();
    }
  }
}
