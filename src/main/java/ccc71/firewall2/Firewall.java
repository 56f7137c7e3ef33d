/*
 * Builds and installs an iptables rule set that allows or rejects outgoing traffic per app UID,
 * with separate rules for wifi interfaces and mobile interfaces, and reads that rule set back from
 * the live tables. The constructor runs a root probe once per process to see whether iptables
 * works through a shell script and through lib3c_root.iptables, and caches both results in static
 * fields. apply() installs the rules one call at a time through lib3c_root.iptables; if that fails
 * and the script path passed its probe, it writes getScript() to a cache file and runs it as root.
 * restoreState() rebuilds the flags and UID lists from the listed chains, and saveState() stores
 * toString() in the preferences. wifiUids and apnUids hold exceptions to each network's default,
 * where negative entries name system users and -9 acts as a flag.
 */
package ccc71.firewall2;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.NonNull;

import ccc71.prefs.AppPrefs;
import ccc71.resources2.InitScript;
import ccc71.util.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import lib3c.lib3c_root;

public class Firewall extends InitScript {

	/**
	 * Absolute path of the iptables binary found on the PATH, shared by all instances. While it is
	 * null, the constructor runs its probe again, and getScript() puts it in front of every
	 * command.
	 */
	public static String iptablesPath;

	/**
	 * Results of the first probe, copied into each later instance so that the probe and its root
	 * commands run only once while iptablesPath stays set.
	 */
	private static boolean probedScriptFallback = true;
	private static boolean probedJniUsable = true;

	/**
	 * Parallel to specialUserIds: entry -n maps to specialUserNames[n - 1], so -1 is adb and -6 is
	 * root. Rules for these users name the user instead of giving a number.
	 */
	public final String[] specialUserNames = { "adb", "media", "vpn", "shell", "gps", "root" };
	/**
	 * restoreState() uses this table to turn a special user name that does not resolve back into
	 * its negative id.
	 */
	public final int[] specialUserIds = { -1, -2, -3, -4, -5, -6 };
	/**
	 * Output interface patterns sent to at-fw-wifi. The trailing + is the iptables wildcard, so
	 * wlan+ matches wlan0, wlan1 and so on.
	 */
	public final String[] wifiInterfaces = { "eth+", "wlan+", "tiwlan+", "eth0+", "ra+", "wlan0+", "bnep+" };
	/**
	 * Output interface patterns sent to at-fw-apn. Both lists are appended to at-fw in order, wifi
	 * first.
	 */
	public final String[] mobileInterfaces = { "rmnet+", "pdp+", "rmnet_sdio+", "uwbr+", "wimax+", "vsnet+", "ccmni+",
			"ccmni0+", "rmnet1+", "rmnet_sdio1+", "qmi+", "svnet0+", "wwan0+", "wwan+", "rmnet_sdio0+", "cdma_rmnet+",
			"evdo_rmnet+", "lte_rmnet+", "rmnet0+", "rmnet_usb+", "usb+", "usb0+", "clat4+", "cc2mni+", "bond1+",
			"rmnet_smux+" };

	/**
	 * Whether apply() may run the generated shell script when the per-command path fails. The
	 * constructor clears it when the probe script's output lacks the test chain or an owner rule
	 * that names root.
	 */
	public boolean useScriptFallback = true;
	/**
	 * Whether lib3c_root.iptables can be used. The constructor clears it when listing the test
	 * chain through that call gives output without the chain name.
	 */
	public boolean jniUsable = true;

	/**
	 * When true, wifi traffic is rejected unless its UID is in wifiUids; when false, wifiUids
	 * lists the UIDs to reject. apnBlockedByDefault works the same way for mobile traffic with
	 * apnUids.
	 */
	public boolean wifiBlockedByDefault;
	public boolean apnBlockedByDefault;

	/**
	 * Entries from 0 upward are real UIDs, -1 to -6 are special users, and -9 changes the closing
	 * owner-range rules. apply() and restoreState() both change these lists.
	 */
	public ArrayList<Integer> wifiUids = new ArrayList<>();
	public ArrayList<Integer> apnUids = new ArrayList<>();
	/**
	 * Application context kept for restoreState(), which asks it for the telephony service.
	 */
	public Context context3;

	public Firewall(@NonNull Context ctx) {
		super(ctx);

		context3 = ctx.getApplicationContext();
		// Without root nothing is probed, and both flags keep their default of true.
		if (!lib3c_root.hasRoot())
			return;
		// A set iptablesPath means an earlier instance already ran the probe, so its results are
		// reused.
		if (iptablesPath != null) {
			useScriptFallback = probedScriptFallback;
			jniUsable = probedJniUsable;
			return;
		}

		boolean atFound = false;
		boolean ownerFound = false;

		// If no binary is found, the script step is skipped, atFound stays false and the script
		// fallback is turned off.
		iptablesPath = FileUtils.findInPath("iptables");

		// test init.d support
		String[] commands = { "-F at-testing", "--new at-testing", "-A at-testing -m owner --uid-owner 0 -j RETURN",
				"-L at-testing", "-F at-testing" };
		// Each test command is prefixed with the iptables path and run as one root script. The -L
		// output must show the chain name and a rule whose owner match reads root.
		StringBuilder scriptBuilder = new StringBuilder();
		if (iptablesPath != null) {
			for (String command : commands)
				scriptBuilder.append(iptablesPath).append(' ').append(command).append("\n");

			ArrayList<String> out = lib3c_root.runScriptWithTimeout(true, scriptBuilder.toString());
			if (out != null) {
				for (String line : out) {
					if (line.contains("at-testing"))
						atFound = true;
					if (line.contains("owner") && line.contains("root"))
						ownerFound = true;
				}
			}
		}

		if (!atFound || !ownerFound) {
			Log.w("3c.control", "Using jni iptables (no init.d support)");
			useScriptFallback = false;
		}

		// test jni support
		for (String command : commands) {
			// The same commands now go through lib3c_root.iptables one at a time. A null result is
			// skipped, so jniUsable is cleared only by a non-null -L listing that lacks the chain
			// name.
			ArrayList<String> out = lib3c_root.iptables(command);
			if (out == null)
				continue;
			if (command.contains("-L")) {
				boolean found = false;
				for (String line : out) {
					if (line.contains("at-testing")) {
						found = true;
						break;
					}
				}
				if (!found) {
					Log.e("3c.control", "Cannot use jni iptables (fallback " + useScriptFallback + ")");
					jniUsable = false;
				}
			}
		}
		// Cached for later instances; this line runs only when root is present and iptablesPath
		// was null on entry.
		probedScriptFallback = useScriptFallback;
		probedJniUsable = jniUsable;
	}

	/**
	 * Returns a shell script that rebuilds the same rules that apply() installs command by
	 * command, in the same order. Every line starts with iptablesPath, so the probe must have
	 * found the binary. The method reads the flags and lists but changes no field.
	 */
	@Override
	public String getScript() {
		/*
		 * The first chain 'at-fw' redirects to 'at-fw-wifi' if the output
		 * interface is wifi and to 'at-fw-apn' if it is mobile; those chains
		 * accept or reject each UID depending on the default policy of the
		 * network.
		 * 
		 * 'at-fw-reject' is a chain which logs all datagrams and rejects them.
		 */
		final StringBuilder script = new StringBuilder();
		script.append("#!/system/bin/sh\n");
		script.append(iptablesPath).append(" -F at-fw\n");
		script.append(iptablesPath).append(" -F at-fw-wifi\n");
		script.append(iptablesPath).append(" -F at-fw-apn\n");
		script.append(iptablesPath).append(" -F at-fw-reject\n");

		script.append(iptablesPath).append(" --new at-fw\n");
		script.append(iptablesPath).append(" --new at-fw-wifi\n");
		script.append(iptablesPath).append(" --new at-fw-apn\n");
		script.append(iptablesPath).append(" --new at-fw-reject\n");

		// set default policies to allow
		script.append(iptablesPath).append(" -P INPUT ACCEPT\n");
		script.append(iptablesPath).append(" -P OUTPUT ACCEPT\n");
		script.append(iptablesPath).append(" -P FORWARD ACCEPT\n");
		// Deleting the jump before inserting it at position 1 leaves OUTPUT with a single at-fw
		// jump when the rules are applied again.
		script.append(iptablesPath).append(" -D OUTPUT -g at-fw\n");
		script.append(iptablesPath).append(" -I OUTPUT 1 -g at-fw\n");

		// allow DNS requests
		script.append(iptablesPath).append(" -A at-fw -m owner --uid-owner 0 -p udp --dport 53 -j RETURN\n"); // DNS requests
		// Root's UDP packets to port 53 (DNS) and port 123 (NTP) return from at-fw before
		// interface dispatch, so they never reach the reject chain.
		script.append(iptablesPath).append(" -A at-fw -m owner --uid-owner 0 -p udp --dport 123 -j RETURN\n"); // NTP requests
		// at-fw-reject logs each packet with its UID and the prefix IPTABLES:, then rejects it;
		// the other chains jump here to block traffic.
		script.append(iptablesPath).append(" -A at-fw-reject -j LOG --log-uid --log-prefix 'IPTABLES:'\n");
		script.append(iptablesPath).append(" -A at-fw-reject -j REJECT\n");

		// analyse wifi interfaces
		for (String iface : wifiInterfaces) {
			script.append(iptablesPath).append(" -A at-fw -o ").append(iface).append(" -j at-fw-wifi\n");
		}

		// analyse mobile interfaces
		for (String iface : mobileInterfaces) {
			script.append(iptablesPath).append(" -A at-fw -o ").append(iface).append(" -j at-fw-apn\n");
		}

		// allow dhcp and wifi uids when wifi is blocked by default
		if (wifiBlockedByDefault) {
			// getUidForName gives -1 for an unknown name, which skips the rule. A UID already in
			// wifiUids gets its RETURN from the list loop below instead, so no duplicate rule is
			// added.
			int uid = android.os.Process.getUidForName("dhcp");
			if (uid != -1 && !wifiUids.contains(uid)) {
				script.append(iptablesPath).append(" -A at-fw-wifi -m owner --uid-owner ").append(uid)
						.append(" -j RETURN\n"); // dhcp
			}
			uid = android.os.Process.getUidForName("wifi");
			if (uid != -1 && !wifiUids.contains(uid)) {
				script.append(iptablesPath).append(" -A at-fw-wifi -m owner --uid-owner ").append(uid)
						.append(" -j RETURN\n"); // wifi
			}
		}

		// now handle uid
		String wifiPolicy = "at-fw-reject";
		// Listed UIDs get the opposite of the network default: RETURN (allowed) when the network
		// blocks by default, and at-fw-reject when it allows.
		boolean wifiAppBlockedByDefault = false;
		String apnPolicy = "at-fw-reject";
		boolean apnAppBlockedByDefault = false;
		if (wifiBlockedByDefault) {
			wifiPolicy = "RETURN";
		}
		if (apnBlockedByDefault) {
			apnPolicy = "RETURN";
		}
		for (int uid : wifiUids) {

			// Values from 0 are real UIDs. Negative values select a special user by name (see
			// specialUserIds), and -9 only sets a flag.
			if (uid >= 0) {
				script.append(iptablesPath).append(" -A at-fw-wifi -m owner --uid-owner ").append(uid).append(" -j ")
						.append(wifiPolicy).append("\n");
			} else if (uid == -9) {
				// applications unknown by default follows default policy
				wifiAppBlockedByDefault = true;
			} else if (-uid - 1 < specialUserNames.length && -uid - 1 >= 0) {
				// special case, the uid may be unknown on this platform
				android.os.Process.getUidForName(specialUserNames[-uid - 1]);
				// Example: -3 gives index 2, so the rule names vpn. The owner match receives the
				// user name, and the getUidForName result above is not used. Values -7, -8 and
				// those below -9 fall outside the table and add no rule.
				script.append(iptablesPath).append(" -A at-fw-wifi -m owner --uid-owner ")
						.append(specialUserNames[-uid - 1]).append(" -j ").append(wifiPolicy).append("\n");
			}
		}
		for (int uid : apnUids) {
			if (uid >= 0) {
				script.append(iptablesPath).append(" -A at-fw-apn -m owner --uid-owner ").append(uid).append(" -j ")
						.append(apnPolicy).append("\n");
			} else if (uid == -9) {
				// applications unknown by default follows default policy
				apnAppBlockedByDefault = true;
			} else {
				// uid is negative here, so the check always takes -uid - 1, the same mapping as
				// the wifi loop.
				int index = uid;
				if (index != 0)
					index = -index - 1;
				if (index < specialUserNames.length && index >= 0) {
					// special case, the uid may be unknown on this platform
					android.os.Process.getUidForName(specialUserNames[index]);
					script.append(iptablesPath).append(" -A at-fw-apn -m owner --uid-owner ")
							.append(specialUserNames[index]).append(" -j ").append(apnPolicy).append("\n");
				}
			}

		}
		// then applications that will follow default policy
		if (wifiBlockedByDefault) {
			// With the network blocked and -9 set, packets that carry any owner UID are rejected
			// and packets without an owner reach RETURN. Without -9, every packet left over is
			// rejected.
			if (wifiAppBlockedByDefault) {
				script.append(iptablesPath).append(" -A at-fw-wifi -m owner --uid-owner ").append("0:999999999")
						.append(" -j ").append("at-fw-reject").append("\n");
				script.append(iptablesPath).append(" -A at-fw-wifi -j RETURN\n");
			} else
				script.append(iptablesPath).append(" -A at-fw-wifi -j at-fw-reject\n");
		} else {
			// With the network allowed and -9 set, packets that carry an owner UID return and
			// packets without an owner are rejected. Without -9, every packet left over returns.
			if (wifiAppBlockedByDefault) {
				script.append(iptablesPath).append(" -A at-fw-wifi -m owner --uid-owner ").append("0:999999999")
						.append(" -j RETURN\n");
				script.append(iptablesPath).append(" -A at-fw-wifi -j ").append("at-fw-reject").append("\n");
			} else
				script.append(iptablesPath).append(" -A at-fw-wifi -j RETURN\n");
		}
		if (apnBlockedByDefault) {
			if (apnAppBlockedByDefault) {
				script.append(iptablesPath).append(" -A at-fw-apn -m owner --uid-owner ").append("0:999999999")
						.append(" -j ").append("at-fw-reject").append("\n");
				script.append(iptablesPath).append(" -A at-fw-apn -j RETURN\n");
			} else
				script.append(iptablesPath).append(" -A at-fw-apn -j at-fw-reject\n");
		} else {
			if (apnAppBlockedByDefault) {
				script.append(iptablesPath).append(" -A at-fw-apn -m owner --uid-owner ").append("0:999999999")
						.append(" -j RETURN\n");
				script.append(iptablesPath).append(" -A at-fw-apn -j ").append("at-fw-reject").append("\n");
			} else
				script.append(iptablesPath).append(" -A at-fw-apn -j RETURN\n");
		}

		return script.toString();

	}

	/**
	 * Returns true only when every lib3c_root.iptables call gives non-null output and a listing of
	 * at-fw afterwards has at least two lines. The script fallback always ends in false, whether
	 * or not the script ran.
	 */
	public boolean apply() {
		boolean ret = true;

		// the app's own uid
		int uid = context.getApplicationInfo().uid;
		// The app's own UID is kept out of blocking. It is added as an exception when a network
		// blocks by default, so it gets RETURN, and removed when the network allows, so it gets no
		// reject rule. Integer.valueOf makes remove drop the value rather than the element at that
		// index.
		if (apnBlockedByDefault) {
			if (!apnUids.contains(uid))
				apnUids.add(uid);
		} else
			apnUids.remove(Integer.valueOf(uid));

		if (wifiBlockedByDefault) {
			if (!wifiUids.contains(uid))
				wifiUids.add(uid);
		} else
			wifiUids.remove(Integer.valueOf(uid));

		if (jniUsable) {
			// ret &= still evaluates every call, so later commands run even after one fails; ret
			// only records that some command failed.
			ret &= (lib3c_root.iptables("-F at-fw") != null);
			ret &= (lib3c_root.iptables("-F at-fw-wifi") != null);
			ret &= (lib3c_root.iptables("-F at-fw-apn") != null);
			ret &= (lib3c_root.iptables("-F at-fw-reject") != null);
			ret &= (lib3c_root.iptables("--new at-fw") != null);
			ret &= (lib3c_root.iptables("--new at-fw-wifi") != null);
			ret &= (lib3c_root.iptables("--new at-fw-apn") != null);
			ret &= (lib3c_root.iptables("--new at-fw-reject") != null);

			// set default policies to allow
			ret &= (lib3c_root.iptables("-P INPUT ACCEPT") != null);
			ret &= (lib3c_root.iptables("-P OUTPUT ACCEPT") != null);
			ret &= (lib3c_root.iptables("-P FORWARD ACCEPT") != null);
			// This sequence matches getScript() command for command, so a change in one must be
			// repeated in the other.
			ret &= (lib3c_root.iptables("-D OUTPUT -g at-fw") != null);
			ret &= (lib3c_root.iptables("-I OUTPUT 1 -g at-fw") != null);

			// allow DNS requests
			ret &= (lib3c_root.iptables("-A at-fw -m owner --uid-owner 0 -p udp --dport 53 -j RETURN") != null); // DNS requests
			ret &= (lib3c_root.iptables("-A at-fw -m owner --uid-owner 0 -p udp --dport 123 -j RETURN") != null); // NTP requests
			ret &= (lib3c_root.iptables("-A at-fw-reject -j LOG --log-uid --log-prefix 'IPTABLES:'") != null);
			ret &= (lib3c_root.iptables("-A at-fw-reject -j REJECT") != null);

			// analyse wifi interfaces
			for (String iface : wifiInterfaces) {
				ret &= (lib3c_root.iptables("-A at-fw -o " + iface + " -j at-fw-wifi") != null);
			}

			// analyse mobile interfaces
			for (String iface : mobileInterfaces) {
				ret &= (lib3c_root.iptables("-A at-fw -o " + iface + " -j at-fw-apn") != null);
			}

			// allow dhcp and wifi uids when wifi is blocked by default
			if (wifiBlockedByDefault) {
				int uid2 = android.os.Process.getUidForName("dhcp");
				if (uid2 != -1 && !wifiUids.contains(uid2)) {
					ret &= (lib3c_root.iptables("-A at-fw-wifi -m owner --uid-owner " + uid2 + " -j RETURN") != null); // dhcp
				}
				uid2 = android.os.Process.getUidForName("wifi");
				if (uid2 != -1 && !wifiUids.contains(uid2)) {
					ret &= (lib3c_root.iptables("-A at-fw-wifi -m owner --uid-owner " + uid2 + " -j RETURN") != null); // wifi
				}
			}

			// now handle uid
			String wifiPolicy = "at-fw-reject";
			boolean wifiAppBlockedByDefault = false;
			String apnPolicy = "at-fw-reject";
			boolean apnAppBlockedByDefault = false;
			if (wifiBlockedByDefault) {
				wifiPolicy = "RETURN";
			}
			if (apnBlockedByDefault) {
				apnPolicy = "RETURN";
			}
			for (int uid2 : wifiUids) {

				if (uid2 >= 0) {
					ret &= (lib3c_root.iptables(
							"-A at-fw-wifi -m owner --uid-owner " + uid2 + " -j " + wifiPolicy) != null);
				} else if (uid2 == -9) {
					// applications unknown by default follows default policy
					wifiAppBlockedByDefault = true;
				} else if (-uid2 - 1 < specialUserNames.length && -uid2 - 1 >= 0) {
					// special case, the uid may be unknown on this platform
					android.os.Process.getUidForName(specialUserNames[-uid2 - 1]);
					ret &= (lib3c_root.iptables("-A at-fw-wifi -m owner --uid-owner "
							+ specialUserNames[-uid2 - 1] + " -j " + wifiPolicy) != null);
				}
			}
			for (int uid2 : apnUids) {
				if (uid2 >= 0) {
					ret &= (lib3c_root.iptables("-A at-fw-apn -m owner --uid-owner " + uid2 + " -j " + apnPolicy) != null);
				} else if (uid2 == -9) {
					// applications unknown by default follows default policy
					apnAppBlockedByDefault = true;
				} else {
					int index = uid2;
					if (index != 0)
						index = -index - 1;
					if (index < specialUserNames.length && index >= 0) {
						// special case, the uid may be unknown on this platform
						android.os.Process.getUidForName(specialUserNames[index]);
						ret &= (lib3c_root.iptables("-A at-fw-apn -m owner --uid-owner "
								+ specialUserNames[index] + " -j " + apnPolicy) != null);
					}
				}

			}
			// then applications that will follow default policy
			if (wifiBlockedByDefault) {
				if (wifiAppBlockedByDefault) {
					ret &= (lib3c_root.iptables("-A at-fw-wifi -m owner --uid-owner " + "0:999999999" + " -j " + "at-fw-reject") != null);
					ret &= (lib3c_root.iptables("-A at-fw-wifi -j RETURN") != null);
				} else {
					ret &= (lib3c_root.iptables("-A at-fw-wifi -j at-fw-reject") != null);
				}
			} else {
				if (wifiAppBlockedByDefault) {
					ret &= (lib3c_root.iptables("-A at-fw-wifi -m owner --uid-owner " + "0:999999999" + " -j RETURN") != null);
					ret &= (lib3c_root.iptables("-A at-fw-wifi -j " + "at-fw-reject") != null);
				} else {
					ret &= (lib3c_root.iptables("-A at-fw-wifi -j RETURN") != null);
				}
			}
			if (apnBlockedByDefault) {
				if (apnAppBlockedByDefault) {
					ret &= (lib3c_root.iptables("-A at-fw-apn -m owner --uid-owner " + "0:999999999" + " -j " + "at-fw-reject") != null);
					ret &= (lib3c_root.iptables("-A at-fw-apn -j RETURN") != null);
				} else {
					ret &= (lib3c_root.iptables("-A at-fw-apn -j at-fw-reject") != null);
				}
			} else {
				if (apnAppBlockedByDefault) {
					ret &= (lib3c_root.iptables("-A at-fw-apn -m owner --uid-owner " + "0:999999999" + " -j RETURN") != null);
					ret &= (lib3c_root.iptables("-A at-fw-apn -j " + "at-fw-reject") != null);
				} else {
					ret &= (lib3c_root.iptables("-A at-fw-apn -j RETURN") != null);
				}
			}

			// Fewer than two lines of listing counts as failure, even when every command returned
			// output.
			if (ret) {
				ArrayList<String> out = lib3c_root.iptables("-L at-fw");
				if (out == null || out.size() < 2)
					ret = false;
			}

			if (ret)
				return true;
		}

		if (!useScriptFallback)
			return false;

		// run the generated script as a fallback
		String script = getScript();
		if (script != null) {
			try {
				// The script goes under the cache directory with an extra shebang line, is made
				// executable for the owner only (700), and is run through sh as root. Its output
				// is not checked.
				File tempFile = new File(context.getCacheDir() + "/at_fw.tmp");
				BufferedWriter out = new BufferedWriter(new FileWriter(tempFile), 256);
				out.write("#!/system/bin/sh" + "\n");
				out.write(script);
				out.close();
				lib3c_root.chmod(false, false, "700", tempFile.getPath());
				lib3c_root.runScriptWithTimeout(true, "sh " + tempFile.getPath());
			} catch (IOException e) {
				Log.w("3c.control", "Failed to apply firewall settings directly", e);
			}
		}
		return false;

	}

	/**
	 * Two firewalls are equal when both default flags match and both UID lists have equal sizes
	 * and pass FileUtils.equalsIntegerArrays. Any other object is left to InitScript.equals.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Firewall) {
			Firewall other = (Firewall) o;
			if (apnBlockedByDefault != other.apnBlockedByDefault)
				return false;
			else if (wifiBlockedByDefault != other.wifiBlockedByDefault)
				return false;
			else if (wifiUids.size() != other.wifiUids.size())
				return false;
			else if (apnUids.size() != other.apnUids.size())
				return false;
			else if (!FileUtils.equalsIntegerArrays(wifiUids.toArray(new Integer[] {}),
					other.wifiUids.toArray(new Integer[] {})))
				return false;
			else if (!FileUtils.equalsIntegerArrays(apnUids.toArray(new Integer[] {}),
					other.apnUids.toArray(new Integer[] {})))
				return false;
			else
				return true;
		}
		return super.equals(o);
	}

	/**
	 * Parses iptables -L listings of at-fw-wifi and at-fw-apn back into the flags and lists,
	 * adding to the current values. It never clears a list or sets a flag to false, so it gives
	 * the installed state only on a fresh instance. The owner range appears in the listing as
	 * 0-999999999, with a dash.
	 */
	public void restoreState() {
		int uid;
		int index;
		ArrayList<String> rules = lib3c_root.iptables("-L at-fw-wifi");
		if (rules != null) {
			for (String rule : rules) {
				rule = rule.trim();
				// A rule with an owner match other than the full range is a per-UID exception, and
				// its last space-separated token is taken as the owner.
				if (rule.contains("owner") && !rule.contains("0-999999999")) {
					// excepted UIDs
					index = rule.lastIndexOf(' ');
					if (index != -1) {
						String name = rule.substring(index + 1);
						uid = android.os.Process.getUidForName(name);
						// A resolved UID is added once. An unresolved one (-1) is looked up among
						// specialUserNames and stored as its negative id, so vpn becomes -3. The
						// dhcp and wifi RETURN rules and the app's own UID come back this way as
						// ordinary entries.
						if (wifiUids.contains(uid) || uid == -1) {
							if (uid == -1) {
								for (int idx = 0; idx < specialUserNames.length; ++idx) {
									if (specialUserNames[idx].equals(name)) {
										if (!wifiUids.contains(specialUserIds[idx]))
											wifiUids.add(specialUserIds[idx]);
										break;
									}
								}
							}
						} else {
							wifiUids.add(uid);
						}
					}
				} else if (rule.startsWith("RETURN")) {
					// special UID?
					if (!wifiUids.contains(-9) && rule.contains("0-999999999")) {
						// A RETURN rule over the full owner range exists only when wifi is allowed
						// by default and -9 was set.
						wifiUids.add(-9);
					}
				} else if (rule.startsWith("at-fw-reject")) {
					// wifi blocked by default ?
					if (!wifiUids.contains(-9)) {
						// A reject rule reached before -9 is recorded means wifi blocks by
						// default: it is either the owner-range reject (with -9) or the final
						// catch-all reject. In allowed mode with -9, the RETURN range rule comes
						// first and records -9, so the later catch-all reject is not read as
						// blocking.
						wifiBlockedByDefault = true;
						if (rule.contains("0-999999999"))
							wifiUids.add(-9);
					}
				}
			}
		}

		// skip devices without telephony
		TelephonyManager tm = (TelephonyManager) context3.getSystemService(Context.TELEPHONY_SERVICE);
		// On devices with no phone type the mobile chain is not read, so apnUids and
		// apnBlockedByDefault keep their current values.
		if ((tm == null || tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE))
			return;

		// Same parsing as for wifi, applied to the mobile chain and its fields.
		rules = lib3c_root.iptables("-L at-fw-apn");
		if (rules != null) {
			for (String rule : rules) {
				rule = rule.trim();
				if (rule.contains("owner") && !rule.contains("0-999999999")) {
					// excepted UIDs
					index = rule.lastIndexOf(' ');
					if (index != -1) {
						String name = rule.substring(index + 1);
						uid = android.os.Process.getUidForName(name);
						if (apnUids.contains(uid) || uid == -1) {
							if (uid == -1) {
								for (int idx = 0; idx < specialUserNames.length; ++idx) {
									if (specialUserNames[idx].equals(name)) {
										if (!apnUids.contains(specialUserIds[idx]))
											apnUids.add(specialUserIds[idx]);
										break;
									}
								}
							}
						} else
							apnUids.add(uid);
					}
				} else if (rule.startsWith("RETURN")) {
					// special UID?
					if (!apnUids.contains(-9) && rule.contains("0-999999999")) {
						apnUids.add(-9);
					}
				} else if (rule.startsWith("at-fw-reject")) {
					// mobile blocked by default ?
					if (!apnUids.contains(-9)) {
						apnBlockedByDefault = true;
						if (rule.contains("0-999999999"))
							apnUids.add(-9);
					}
				}
			}
		}
	}

	/**
	 * Stores the toString() form under the preference key FW_CFG.
	 */
	public void saveState() {
		SharedPreferences.Editor editor = AppPrefs.getEditor();
		editor.putString("FW_CFG", toString());
		AppPrefs.applyEdits(editor);
	}

	/**
	 * Encodes the state as wifiFlag|apnFlag|wifiUids|apnUids, with 1 or 0 for each flag and a
	 * comma after every UID. Example: wifi blocked, mobile allowed, wifiUids [10050, -9] and
	 * apnUids empty give 1|0|10050,-9,|.
	 */
	@Override
	@NonNull
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append(wifiBlockedByDefault ? "1" : "0");
		str.append('|').append(apnBlockedByDefault ? "1" : "0");
		str.append('|');
		for (int uid : wifiUids) {
			str.append(uid);
			str.append(',');
		}
		str.append('|');
		for (int uid : apnUids) {
			str.append(uid);
			str.append(',');
		}
		return str.toString();
	}

}
