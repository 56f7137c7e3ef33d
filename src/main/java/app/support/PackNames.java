package app.support;

/**
 * Package names of this app and of the sibling apps it hands work to when a tool is not bundled here.
 */
public final class PackNames {
	// This app, for its own store listing
	public static final String appPackage = "ccc71.tm";
	public static final String packageName = appPackage;
	// The toolbox app, which bundles the other tools
	public static final String otherPackage = "ccc71.at.free";
	public static final String TASKS = appPackage;
	public static final String LOG = otherPackage;
	public static final String SQLITE = otherPackage;
	public static final String NETWORK = otherPackage;
	public static final String FIREWALL = otherPackage;
	public static final String RECORDER = otherPackage;
	// Apps that list notification icon packs: this one lists all packs, the others only their own
	public static final String allPacksApp = appPackage;
	public static final String bmwApp = "ccc71.bmw";
	public static final String cpuApp = "ccc71.cpu";
	public static final String memoryApp = "ccc71.memory";
	public static final String storageApp = "ccc71.sd";
	public static final String netApp = "ccc71.net";
}
