package app.core;

import android.view.ViewTreeObserver;

import lib3c.ui.shortcuts.lib3c_shortcut_create;

public final class ShortcutLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LoadTask owner;

    public ShortcutLayoutListener(LoadTask owner)
    {
        this.owner = owner;
    }

    /**
     * Relayouts the shortcut view once, after the first global layout (a relayout on every one
     * would never end); owner.owner must be a lib3c_shortcut_create or the cast throws.
     */
    @Override
    public final void onGlobalLayout()
    {
        ((lib3c_shortcut_create)owner.owner).listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ((lib3c_shortcut_create)owner.owner).listView.requestLayout();
    }
}
