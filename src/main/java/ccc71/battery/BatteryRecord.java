/*
 * Serializable holder pairing a name and an integer level with its own ccc71_bs_wl instance,
 * created per record.
 */
package ccc71.battery;

import java.io.Serializable;

import lib3c.battery.utils.ccc71_bs_wl;

public class BatteryRecord implements Serializable {
    public String name;
    public int level;
    public ccc71_bs_wl batteryStats = new ccc71_bs_wl();
}
