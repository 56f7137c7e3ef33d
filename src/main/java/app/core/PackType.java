package app.core;

import app.support.PackNames;

/**
 * Store ids of the apps offered for install from the settings.
 */
public final class PackType {
    public static final String firstStoreId = PackNames.otherPackage;
    public static final String secondStoreId = "ccc71.bmw";
    public static final String thirdStoreId = "ccc71.pmw";
    public static final String fourthStoreId = PackNames.appPackage;

    // Packages of the sibling apps the shortcuts open
    public static final String usageManager = "ccc71.um";
    public static final String taskRecorder = "ccc71.tr";
    public static final String batteryPackage = "ccc71.bmw";
    public static final String bsPackage = "ccc71.bs";
    public static final String cpuPackage = "ccc71.cpu";
    public static final String kernelTweaksPackage = "ccc71.kt";
    public static final String explorerPackage = "ccc71.explorer";
    public static final String sbPackage = "ccc71.sb";
    public static final String terminalPackage = "ccc71.te";
    public static final String logReaderPackage = "ccc71.lr";
}
