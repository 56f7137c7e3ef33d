/*
 * A dialog base class that themes itself with AppUtils.getDialogTheme() and routes every
 * setContentView overload into the (View, LayoutParams) version. That version re-applies the
 * theme, keeps the view in contentView, pads it, and runs AppUtils.applyLayout on ViewGroup roots.
 * It then applies per-view colors when AppPrefs.isIconThemeSet1() is set. Subclasses supply those
 * colors by overriding getThemeAttrs. The options menu is suppressed.
 */
package app.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import ccc71.prefs.AppPrefs;
import ccc71.ui2.AppUtils;

@SuppressWarnings("ConstantConditions")
public class BaseThemedDialog extends AppCompatDialog {
    public final Activity activity;
    public View contentView;

    public BaseThemedDialog(Activity activity) {
        super(activity, AppUtils.getDialogTheme());
        this.activity = activity;
    }

    @Override
    public final void setContentView(int layoutResID) {
        // The theme is set on the dialog's own context before inflating, so the inflated views
        // resolve attributes against the dialog theme.
        Context wrapped = getContext();
        wrapped.setTheme(AppUtils.getDialogTheme());
        LayoutInflater inflater = LayoutInflater.from(wrapped);
        View top = inflater.inflate(layoutResID, null, false);
        // A null params makes the shared overload call super.setContentView(view) without layout
        // params. The decor view is styled only after content is attached, and only if a window
        // exists.
        setContentView(top, null);
        Window window = getWindow();
        if (window != null)
            AppUtils.applyStyle(wrapped, window.getDecorView());
    }

    @Override
    public final void setContentView(@NonNull View view) {
        setContentView(view, null);
    }

    /**
     * Returns null by default, which skips coloring. Each row's first element is a view id looked
     * up with findViewById, and the whole row goes to AppUtils.applyColors.
     */
    @SuppressWarnings("EmptyMethod")
    public int[][] getThemeAttrs() {
        return null;
    }

    @SuppressLint("InlinedApi")
    @Override
    public final void setContentView(@NonNull View view, ViewGroup.LayoutParams params) {
        getContext().setTheme(AppUtils.getDialogTheme());
        this.contentView = view;

        if (params == null)
            super.setContentView(view);
        else
            super.setContentView(view, params);

        // The padding is 4 pixels on each side, since setPadding takes pixels.
        view.setPadding(4, 4, 4, 4);

        // now fix views
        try {
            // A failure in applyLayout is only logged, so the color step below still runs.
            if (view instanceof ViewGroup) {
                AppUtils.applyLayout(activity, (ViewGroup) view);
            }
        } catch (Exception ex) {
            Log.d("3c.ui", "Failed to init views", ex);
        }

        // and now apply the actual custom colors
        if (AppPrefs.isIconThemeSet1()) {
            int[][] attrs = getThemeAttrs();
            if (attrs != null) {
                // The mode is 2 for a dark theme and 1 for a light one.
                int mode = !AppPrefs.isLightTheme() ? 2 : 1;
                for (int[] attr : attrs)
                    AppUtils.applyColors(getContext(), findViewById(attr[0]), attr, mode);
            }
        }
    }

    @Override
    public final void setTitle(int titleId) {
        final CharSequence title = getContext().getString(titleId);
        super.setTitle(title);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must run on a thread that has one,
     * usually the UI thread. DialogLayoutTask runs after 100 ms.
     */
    public final void runDelayed() {
        Handler handler = new Handler();
        handler.postDelayed(new DialogLayoutTask(this), 100);
    }

    /**
     * Returning false keeps any options menu from being shown for this dialog.
     */
    @Override
    public final boolean onCreateOptionsMenu(@NonNull Menu menu) {
        return false;
    }
}
