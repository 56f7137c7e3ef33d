/*
 * Orders AppStats rows for display, with sort acting as a bit mask that picks which numeric keys
 * apply. Keys are tried in a fixed order, and each one only breaks ties left by the earlier ones.
 * Any remaining tie falls to the label under FormatUtils.collator, then to packageName. Null rows
 * sort last.
 */
package ccc71.netstats;

import ccc71.util.FormatUtils;

import java.util.Comparator;

public class StatsComparator<K> implements Comparator<K> {

    public long referenceTime = 0;

    public int sort = 0;

    @Override
    public int compare(K obj1, K obj2) {
        // Elements must be AppStats; any other type throws ClassCastException here.
        AppStats a1 = (AppStats) obj1;
        AppStats a2 = (AppStats) obj2;

        int ret;

        if ((a1 == null) && (a2 == null))
            return 0;

        if (a1 == null) {
            return 1;
        }
        if (a2 == null) {
            return -1;
        }

        // A sort value of 0 orders by UID alone, highest first, ignoring every other key.
        if (sort == 0) {
            ret = a2.uid - a1.uid;
            return ret;
        }


        // Byte, packet and network-type keys sort largest first, while bit 16 sorts activeTime
        // ascending; sort 9, for example, compares received bytes, then sent bytes.
        if ((sort & 1) != 0) {
            ret = Long.compare(a2.rxBytes, a1.rxBytes);
            if (ret != 0)
                return ret;

        }

        if ((sort & 8) != 0) {
            ret = Long.compare(a2.txBytes, a1.txBytes);
            if (ret != 0)
                return ret;

        }

        if ((sort & 16) != 0) {
            ret = Long.compare(a1.activeTime, a2.activeTime);
            if (ret != 0)
                return ret;

        }

        // Bit 32 compares sent bytes per unit of time since activeTime, scaled by 10000, largest
        // first: 5000 bytes over 100 gives 500000. It is skipped when referenceTime equals either
        // activeTime, so the divisor is never zero.
        if ((sort & 32) != 0 && referenceTime != a1.activeTime && referenceTime != a2.activeTime) {
            ret = Long.compare(a2.txBytes * 10000 / (referenceTime - a2.activeTime),
                    a1.txBytes * 10000 / (referenceTime - a1.activeTime));
            if (ret != 0)
                return ret;
        }

        if ((sort & 64) != 0) {
            ret = (int) (a2.packetCount - a1.packetCount);
            if (ret != 0)
                return ret;

        }

        if ((sort & 256) != 0) {
            long diff = a2.mobileBytes - a1.mobileBytes;
            if (diff != 0)
                return Long.signum(diff);
        }

        if ((sort & 512) != 0) {
            long diff = a2.wifiBytes - a1.wifiBytes;
            if (diff != 0)
                return Long.signum(diff);
        }

        ret = FormatUtils.collator.compare(a1.label, a2.label);
        if (ret != 0)
            return ret;

        return a1.packageName.compareTo(a2.packageName);

    }

}
