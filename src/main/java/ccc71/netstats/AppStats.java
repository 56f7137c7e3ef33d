/*
 * Holds one row of per-app or per-process traffic and display data as public mutable fields that
 * other classes fill and read. StatsComparator orders these rows by several of the numeric fields,
 * then by label and packageName.
 */
package ccc71.netstats;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class AppStats 
{
    public Drawable icon;
    /**
     * The only key StatsComparator uses when its sort value is 0, highest UID first.
     */
    public int uid;
    public int userId;
    public String appName;
    public String packageName;
    public String sortName;
    public String label;
    // The running process this row stands for, as CommonUtils.killProcess uses it
    public String processName;
    public int pid;
    public String name;
    public boolean nativeProcess;
    public String path;
    public boolean system;
    public boolean enabled;
    public long activeTime;
    public long txBytes;
    public long rxBytes;
    public long packetCount;
    public int firstField;
    public int secondField;
    public int thirdField;
    public int fourthField;
    public long wifiBytes;
    public long mobileBytes;
    public long wifiPackets;
    public long mobilePackets;
    public long totalBytesSent;
    public long totalBytesReceived;
    public int sharedCount;
    public String[] packages;
    public int flags;
    public boolean hidden;
    public boolean selected;

    /**
     * Joins most fields with | in declaration order, booleans as 1 or 0 and null strings as
     * "null". Several fields are left out: icon, uid, processName, pid, name, nativeProcess and
     * packages.
     */
    @Override
    @NonNull
    public String toString() {
        return
                appName + "|" + userId + "|" +
                packageName + "|" + sortName + "|" + label + "|" + path + "|" +
                (system ? "1" : "0") + "|" +
                (enabled ? "1" : "0") + "|" + activeTime + "|" + txBytes + "|" + rxBytes + "|" +
                packetCount + "|" + firstField + "|" + secondField + "|" +
                thirdField + "|" + fourthField + "|" + wifiBytes + "|" +
                mobileBytes + "|" + wifiPackets + "|" + mobilePackets + "|" +
                totalBytesSent + "|" + totalBytesReceived + "|" +
                sharedCount + "|" + flags + "|" + (hidden ? "1" : "0") + "|" + (selected ? "1" : "0");
    }
}
