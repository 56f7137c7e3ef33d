// Stand-in for androidx WindowInsetsCompat, as the ad code in lib3c.ads.AdsEnabler calls it (lost name).
package app.core;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class WindowInsetsHolder {
    public static final WindowInsetsHolder CONSUMED = new WindowInsetsHolder(WindowInsets.CONSUMED);

    public final Impl impl;

    public WindowInsetsHolder(WindowInsets insets) {
        impl = new Impl(insets);
    }

    public static final class Impl {
        public final WindowInsets insets;

        public Impl(WindowInsets insets) {
            this.insets = insets;
        }

        /**
         * The insets of the given types (the platform's WindowInsets.Type bits).
         */
        public InsetValues getInsets(int typeMask) {
            Insets i = insets.getInsets(typeMask);
            return new InsetValues(i.left, i.top, i.right, i.bottom);
        }
    }
}
