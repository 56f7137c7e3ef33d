package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.support.ConfirmDialog;

import app.support.ItemInfo;

/**
 * Answer to "install the missing feature?": yes opens the store page of the package that the
 * shortcut's "package/class" name points at (the part before slash).
 */
public final class ShortcutInstallHandler implements ConfirmDialog.Callback {
    public final ItemInfo shortcut;
    public final int slash;
    public final Context context;
    public final int kind;

    public ShortcutInstallHandler(ItemInfo shortcut, int slash, Context context, int kind) {
        this.shortcut = shortcut;
        this.slash = slash;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void onResult(boolean confirmed) {
        if (!confirmed) return;
        String packageName = shortcut.className.substring(0, slash);
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        } catch (Exception e) {
            Log.e("3c.ui", "Failed to start market activity for " + packageName + ": " + e.getMessage());
        }
    }
}
