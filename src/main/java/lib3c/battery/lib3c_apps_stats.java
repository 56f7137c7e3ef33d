/*
 * Summarises battery use across apps: per-app entries, wake lock stats, discharge and power
 * totals, time-on-battery counters, per-slot process times and power, and mobile and WiFi byte
 * counts. It can be written into a Parcel or serialised. writeToParcel uses a fixed order, and
 * since a Parcel is read back sequentially, anything reading it must consume values in exactly
 * that order. CREATOR comes from ParcelCreatorFactory(8).
 */
package lib3c.battery;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.AppStatsEntry;
import app.core.ParcelCreatorFactory;

import java.io.Serializable;
import java.util.ArrayList;

import lib3c.battery.utils.ccc71_bs_wl;

public class lib3c_apps_stats implements Parcelable, Serializable {
    /**
     * A raw list; writeToParcel casts each item to AppStatsEntry, so any other type throws
     * ClassCastException.
     */
    public ArrayList entries;    // Detailed app statistics
    public ccc71_bs_wl wlStats;      // Wakelock statistics
    
    // Metrics
    public double batteryLevel;
    public double dischargeAmount;
    public double screenOffDischarge;
    public double totalPower;
    public double screenOnDischarge;
    public double deepDozeDischarge;
    public long timeOnBattery;
    public long timeOnBatteryScreenOff;
    public long timeOnBatteryRealtime;
    public long timeOnBatteryUptime;
    public long totalRunTime;
    public long chargeTimeRemaining;
    public int sortMode;
    /**
     * procTimes and procPower each need at least 5 elements, because writeToParcel reads indices 0
     * to 4.
     */
    public long[] procTimes;
    public double[] procPower;
    public long wifiReceived;
    public long wifiSent;
    public long mobileReceived;
    public long mobileSent;
    
    // Parcelable creator
    public static final Creator<lib3c_apps_stats> CREATOR = new ParcelCreatorFactory(8);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written first; a null wlStats throws NullPointerException before anything else is
        // written.
        wlStats.writeToParcel(dest, flags);
        dest.writeDouble(batteryLevel);
        dest.writeDouble(dischargeAmount);
        dest.writeDouble(screenOffDischarge);
        dest.writeDouble(totalPower);
        dest.writeDouble(screenOnDischarge);
        dest.writeDouble(deepDozeDischarge);
        dest.writeLong(timeOnBattery);
        dest.writeLong(timeOnBatteryScreenOff);
        dest.writeLong(timeOnBatteryRealtime);
        dest.writeLong(timeOnBatteryUptime);
        dest.writeLong(totalRunTime);
        dest.writeLong(chargeTimeRemaining);
        dest.writeInt(sortMode);

        // The count is always 5, followed by one long/double pair per index.
        int size = 5;
        dest.writeInt(size);

        for (int i = 0; i < size; i++) {
            dest.writeLong(procTimes[i]);
            dest.writeDouble(procPower[i]);
        }

        size = this.entries.size();

        // The entry count comes first, then each entry's label, id and details.
        dest.writeInt(size);
        for (Object item : this.entries) {
            AppStatsEntry entry = (AppStatsEntry) item;
            dest.writeString(entry.label);
            dest.writeInt(entry.id);
            entry.details.writeToParcel(dest, flags);
        }

        // Written as mobile then WiFi, which is not the order the fields are declared in.
        dest.writeLong(mobileReceived);
        dest.writeLong(mobileSent);
        dest.writeLong(wifiReceived);
        dest.writeLong(wifiSent);
    }
}
