// Stand-in for androidx Insets, as the ad code in lib3c.ads.AdsEnabler calls it (lost name).
package app.core;

public final class InsetValues {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public InsetValues(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
