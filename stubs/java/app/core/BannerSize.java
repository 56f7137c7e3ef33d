// Stand-in for a banner ad size (ad SDK internals, not served): it loads and shows no ad.
package app.core;

import android.content.Context;

public final class BannerSize {
    public static final BannerSize DEFAULT = new BannerSize(320, 50);
    public final int width;
    public final int height;

    public BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidthInPixels(Context context) {
        return (int) (width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return (int) (height * context.getResources().getDisplayMetrics().density);
    }
}
