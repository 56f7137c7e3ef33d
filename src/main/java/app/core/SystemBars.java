package app.core;

import android.view.View;
import android.view.Window;

/**
 * Lays the window content out behind the system bars, per platform level.
 */
public final class SystemBars {
    public static void applyApi35(Window window) {
        window.setDecorFitsSystemWindows(false);
    }

    @SuppressWarnings("deprecation")
    public static void applyApi30(Window window) {
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setDecorFitsSystemWindows(false);
    }
}
