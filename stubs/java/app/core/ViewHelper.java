// Stand-in for androidx ViewCompat's view map, as the ad code in lib3c.ads.AdsEnabler calls it (lost name).
package app.core;

import java.util.WeakHashMap;

public final class ViewHelper {
    public static final WeakHashMap viewMap = new WeakHashMap();
}
