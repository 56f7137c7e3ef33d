/*
 * Groups battery, browser, memory, device-tier, network and play_store sub-objects, plus an
 * optional build name and free data-partition space, under the serialized names given by the
 * FieldName annotations. Both constructors fill every sub-object with a new instance built with
 * argument 0 and leave the two optional fields null. equals, hashCode and toString all cover the
 * same eight fields in the same order.
 */
package app.core;

public final class DeviceSignals {

    /**
     * Unlike the other sub-objects this field is not final, so it can be replaced after
     * construction, just like the build name and the space field.
     */
    @FieldName("android_mem_info")
    public MemorySignals memorySignals;
    @FieldName("battery")
    public final BatterySignals batterySignals;
    @FieldName("build")
    public String buildName;
    /**
     * Starts null; equals, hashCode and toString all accept null here.
     */
    @FieldName("remaining_data_partition_space")
    public Long remainingDataPartitionSpaceKilobytes;
    @FieldName("device_tier")
    public final DeviceTierSignals deviceTierSignals;
    @FieldName("browser")
    public final BrowserSignals browserSignals;
    @FieldName("network")
    public final NetworkSignals networkSignals;
    @FieldName("play_store")
    public final PlayStoreSignals playStoreSignals;

    /**
     * Default constructor.
     */
    public DeviceSignals() {
        // Delegates so that both constructors produce the same initial state.
        this(0);
    }

    /**
     * Each instance gets its own new sub-objects, so two instances never share one; whether two
     * fresh instances are equal then rests on those sub-objects' own equals.
     */
    public DeviceSignals(int dummy) {
        BatterySignals battery = new BatterySignals(0);
        BrowserSignals browser = new BrowserSignals(0);
        MemorySignals memory = new MemorySignals(0);
        DeviceTierSignals deviceTier = new DeviceTierSignals(0);
        NetworkSignals network = new NetworkSignals(0);
        PlayStoreSignals play = new PlayStoreSignals(0);
        batterySignals = battery;
        browserSignals = browser;
        memorySignals = memory;
        deviceTierSignals = deviceTier;
        networkSignals = network;
        playStoreSignals = play;
        buildName = null;
        remainingDataPartitionSpaceKilobytes = null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof check also rejects null, so equals(null) returns false.
        if (!(obj instanceof DeviceSignals)) {
            return false;
        }
        DeviceSignals other = (DeviceSignals) obj;
        // Fields are checked in hashing order, and the first mismatch returns false.
        if (!Equality.areEqual(batterySignals, other.batterySignals)) {
            return false;
        }
        if (!Equality.areEqual(browserSignals, other.browserSignals)) {
            return false;
        }
        if (!Equality.areEqual(memorySignals, other.memorySignals)) {
            return false;
        }
        if (!Equality.areEqual(deviceTierSignals, other.deviceTierSignals)) {
            return false;
        }
        if (!Equality.areEqual(networkSignals, other.networkSignals)) {
            return false;
        }
        if (!Equality.areEqual(playStoreSignals, other.playStoreSignals)) {
            return false;
        }
        if (!Equality.areEqual(buildName, other.buildName)) {
            return false;
        }
        if (!Equality.areEqual(remainingDataPartitionSpaceKilobytes, other.remainingDataPartitionSpaceKilobytes)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses a polynomial with multiplier 31, and int overflow wraps. For example, with every
        // sub-object hash 1 and both optional fields null, the value is 917087136 here, and times
        // 31 in the next step it wraps to -1635069856, which is returned.
        int hash = ((((((((((batterySignals.hashCode() * 31) + browserSignals.hashCode()) * 31) + memorySignals.hashCode()) * 31) + deviceTierSignals.hashCode()) * 31)
            + networkSignals.hashCode()) * 31) + playStoreSignals.hashCode()) * 31;
        String buildHash = buildName;
        // A null build name adds 0 instead of throwing.
        int buildInc = buildHash == null ? 0 : buildHash.hashCode();
        hash = (hash + buildInc) * 31;
        Long spaceHash = remainingDataPartitionSpaceKilobytes;
        // A null space value likewise adds 0.
        int spaceInc = spaceHash != null ? spaceHash.hashCode() : 0;
        return hash + spaceInc;
    }

    @Override
    public final String toString() {
        BatterySignals battery = batterySignals;
        BrowserSignals browser = browserSignals;
        MemorySignals memory = memorySignals;
        DeviceTierSignals deviceTier = deviceTierSignals;
        NetworkSignals network = networkSignals;
        PlayStoreSignals play = playStoreSignals;
        String build = buildName;
        Long space = remainingDataPartitionSpaceKilobytes;
        // For a fresh instance the output ends with buildName=null,
        // remainingDataPartitionSpaceKilobytes=null, since StringBuilder.append prints null
        // references as null.
        StringBuilder sb = new StringBuilder("DeviceSignals(batterySignals=");
        sb.append(battery);
        sb.append(", browserSignals=");
        sb.append(browser);
        sb.append(", memorySignals=");
        sb.append(memory);
        sb.append(", deviceTierSignals=");
        sb.append(deviceTier);
        sb.append(", networkSignals=");
        sb.append(network);
        sb.append(", playStoreSignals=");
        sb.append(play);
        sb.append(", buildName=");
        sb.append(build);
        sb.append(", remainingDataPartitionSpaceKilobytes=");
        sb.append(space);
        sb.append(")");
        return sb.toString();
    }
}
