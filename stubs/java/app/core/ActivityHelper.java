// Stand-in for kotlin's listOf as the banner request uses it, as the ad code in lib3c.ads.AdsEnabler calls it (lost name).
package app.core;

import java.util.Collections;
import java.util.List;

public final class ActivityHelper {
    public static List<BannerSize> sizesOf(BannerSize size) {
        return Collections.singletonList(size);
    }
}
