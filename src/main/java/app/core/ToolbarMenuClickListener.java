/*
 * Click handler that wraps the toolbar's title in a MenuActionItem built once at construction. A
 * click reports that item through the toolbar's Window.Callback as a selection on feature 0.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.Window;

public final class ToolbarMenuClickListener implements View.OnClickListener {
    public final androidx.appcompat.widget.s toolbar;
    public final MenuActionItem menuItem;

    public ToolbarMenuClickListener(final androidx.appcompat.widget.s wrapper) {
        this.toolbar = wrapper;
        Context context = wrapper.a.getContext();
        // The title is captured once, so later title changes are not reflected in the item.
        CharSequence title = wrapper.h;
        MenuActionItem item = new MenuActionItem();
        item.numericModifiers = 4096;
        item.alphabeticModifiers = 4096;
        item.iconTintList = null;
        item.iconTintMode = null;
        item.hasIconTint = false;
        item.hasIconTintMode = false;
        item.flags = 16;
        item.context = context;
        item.title = title;
        this.menuItem = item;
    }

    @Override
    public void onClick(final View view) {
        Window.Callback callback = this.toolbar.k;
        // A click is ignored when there is no callback, and also while l is false.
        if(callback != null) {
            if(this.toolbar.l) {
                callback.onMenuItemSelected(0, this.menuItem);
            }
        }
    }
}
