// Stand-in for androidx ViewCompat.getRootWindowInsets, as the ad code in lib3c.ads.AdsEnabler calls it (lost name).
package app.core;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsUtil {
    /**
     * Null while the view is not attached to a window.
     */
    public static WindowInsetsHolder getRootInsets(View view) {
        WindowInsets insets = view.getRootWindowInsets();
        return insets == null ? null : new WindowInsetsHolder(insets);
    }
}
