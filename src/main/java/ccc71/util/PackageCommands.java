/*
 * Holds the shell prefix for package-manager commands, chosen by SDK level at class load.
 */
package ccc71.util;

import android.os.Build;

public class PackageCommands {
	/**
	 * Above API 27 (O_MR1) this is "cmd package "; older releases run the Pm class through
	 * app_process with pm.jar on CLASSPATH.
	 */
	public static final String COMMAND_PREFIX = (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1 ? "cmd package " :
		"export CLASSPATH=/system/framework/pm.jar\n" +
		"app_process /system/bin com.android.commands.pm.Pm ");

	static {
		String[] commands = new String[]{"reboot","airplane","btd",
			"is_notif","set_notif", "package", "package_verify","spl","jarwifi"};
	}
}
