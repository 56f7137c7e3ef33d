/*
 * A reward item that always reports an amount of one and a fixed type.
 */
package ccc71.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public final class FixedRewardItem implements RewardItem {
    @Override
    public String getType() {
        return "";
    }

    @Override
    public int getAmount() {
        return 1;
    }
}
