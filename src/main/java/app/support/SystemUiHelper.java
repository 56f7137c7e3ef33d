/*
 * Thin static wrappers over Android window-inset and activity-manager calls, each passing its
 * arguments straight through.
 */
package app.support;

import android.app.ActivityManager;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import java.util.List;

public final class SystemUiHelper {
    public static List getProcessExitReasons(ActivityManager activityManager) {
        // A null package, pid 0 and max 0 request the calling package's exit records with no pid
        // filter and no count limit.
        return activityManager.getHistoricalProcessExitReasons(null, 0, 0);
    }

    public static void setLightStatusBars(WindowInsetsController windowInsetsController) {
        // The first argument is the appearance and the second the mask, so (8, 8) turns on only
        // the bits in mask 8.
        windowInsetsController.setSystemBarsAppearance(8, 8);
    }

    public static void setInsetVisible(WindowInsets.Builder builder, int i, boolean z) {
        builder.setVisible(i, z);
    }

    public static void clearLightNavigationBars(WindowInsetsController windowInsetsController) {
        // An appearance of 0 with mask 16 clears only the bits in mask 16 and leaves other
        // appearance flags as they are.
        windowInsetsController.setSystemBarsAppearance(0, 16);
    }
}
