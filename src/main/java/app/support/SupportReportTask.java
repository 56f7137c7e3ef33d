/*
 * Collects a support report in the background and sends it when done. doWork writes the
 * preferences into a text file under the data path's support folder, then writes app, device and
 * permission details into a second file. It attaches any crash report, lets CacheManager add
 * further support files, stops a running debug process and zips its output, and finally dumps
 * logcat. Each step adds to the shared ReportWriter, and onPostExecute sends its files and body
 * with a subject built from the device model and tag. Progress moves 5, 25 (0x19) and 60 (0x3c) as
 * the steps go.
 */
package app.support;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.UriPermission;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import ccc71.tm.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import lib3c.lib3c_root;

/**
 * @brief support report task
 */
public final class SupportReportTask extends ProgressTask {
    //support report fields
    public final ReportWriter report;
    /**
     * Context handed in for the report; the ReportWriter and the report folder path are both built
     * from it.
     */
    public final Context context2;
    public final String tag;
    
    /**
     * @param parent activity running the task
     * @param tag task tag
     * @param context context the report is written with
     */
    public SupportReportTask(FragmentActivity parent, String tag, FragmentActivity context) {
        super(parent, tag, R.drawable.sms);
        context2 = context;
        this.tag = tag;


		// Created once here, so doWork fills the same writer whose file list and body
		// onPostExecute later sends.
		report = new ReportWriter(context2);
    }
    
    @SuppressLint("NewApi")
	@Override
    public final void doWork() {
		Context app_context = context2;

		String report_dir = AppPrefs.getDataPath(this.context2);

		HashMap<String, String> all = AppPrefs.getPrefs().values;

		// Get all preferences
		BufferedOutputStream prefs_file = report.createFile(report_dir + "/support/prefs.txt");
		// Keys are sorted case-insensitively, so Alpha, beta, Gamma print in that order; keys that
		// differ only by case are kept once, with the first-added spelling and its value.
		TreeSet<String> prefs = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		prefs.addAll(all.keySet());
		for (String key : prefs) {
			String text;
			Object value = all.get(key);
			if (value != null) {
				// Each line is key = value with CRLF endings; a null value is written as the word
				// null.
				text = key + " = " + value.toString() + "\r\n";
			} else {
				text = key + " = null\r\n";
			}
			ReportWriter.write(prefs_file, text);
		}
		try {
			prefs_file.close();
		} catch (Exception ignored) {
			// ignored
		}

		// Add the crash report
		updateProgress(70, 5, "Adding crash reports");

		Context context = this.context;
		String source_crash = AppPrefs.getDataPath(context) + "support/crash_reports.txt";
		File crashFile = new File(source_crash);
		// Renaming moves the crash log into the report folder; if the rename fails, the original
		// path is attached instead, so the log is included either way.
		if (crashFile.exists()) {
			// Just rename as the stack will be added anyway
			File targetFile = new File(report_dir + "/support/crash_report.txt");
			if (crashFile.renameTo(targetFile))
				report.files.add(targetFile.getAbsolutePath());
			else
				report.files.add(source_crash);
		}
		
		// App info
		BufferedOutputStream info_file = report.createFile(report_dir + "/support/app_info.txt");
		
		this.updateProgress(70, 0x19, "Adding installation information");
		boolean restricted = ToastUtils.isRestricted(context);
		boolean pro = AdsHelper.isPro(context);
		String extra = "";
		// Restricted mode puts a space after the package name and leaves out the version code:
		// x.y. version: 1.2, code: 42, pro versus x.y  version: 1.2, with a trailing comma.
		String dot = restricted ? " " : ".";
		String package_name = context.getPackageName();
		PackageManager packageManager = context.getPackageManager();
		String version = "unknown";
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(package_name, 0);
			// version stays unknown if getPackageInfo throws; the catch then writes a shorter
			// line, and version is reused in the mail body below.
			version = packageInfo.versionName;
			if (!restricted) {
				extra = ", code: " + packageInfo.versionCode;
			}
			ReportWriter.write(info_file, "App Package: " + package_name + dot + " version: " + packageInfo.versionName + extra + ", " + (pro ? "pro" : "") + "\r\n\r\n");
		} catch (Exception ignored) {
			ReportWriter.write(info_file, "App Package: " + package_name + dot + "  version: unknown\r\n");
			version = "unknown";
		}
		AccountManager accountManager;
		// 0 is PackageManager.PERMISSION_GRANTED; without the permission, the accounts line is
		// left out. Names are joined with a trailing separator, so two accounts give a - b - .
		if (context.checkCallingOrSelfPermission("android.permission.GET_ACCOUNTS") == 0) {
			StringBuilder builder = new StringBuilder();
			String str = "com.google";
			accountManager = AccountManager.get(context);
			Account[] accounts = accountManager.getAccountsByType(str);
			for (Account account : accounts) {
				String email = account.name;
				builder.append(email);
				builder.append(" - ");
			}
			ReportWriter.write(info_file, "Google accounts: " + builder + "\r\n\r\n");
		}
		ArrayList<String> all_ids = new ArrayList<>(Arrays.asList(AdsHelper.getConfig().getAllIDs()));
		all_ids.addAll(Arrays.asList(ProductIds.extraIds));
		// Only IDs with a purchase are written, one id: true line each.
		for (String pid : all_ids) {
			if (AdsHelper.hasPurchase(context, pid, false)) {
				ReportWriter.write(info_file, pid + ": " + AdsHelper.hasPurchase(context, pid, false) + "\r\n");
			}
		}
		ReportWriter.write(info_file, "\r\n");
		// A null installer is printed as null.
		String installer = packageManager.getInstallerPackageName(package_name);
		ReportWriter.write(info_file, "Market (google): " + installer + "\r\n\r\n");
		ReportWriter.write(info_file, "Installed: " + context.getApplicationInfo().sourceDir + "\r\n\r\n");
		// The mail body starts with the prompt naming the package, followed by the version line.
		StringHelpers.appendFour(report.body,
				"Please describe your question(s)/comment(s)/issue(s) below (", package_name, dot, "):");
		report.body.append("version ").append(version).append("\r\n\r\n");
		ReportWriter.write(info_file, "Build: " + Build.MANUFACTURER + " - " + Build.MODEL + " - " + Build.PRODUCT + " - " + Build.DEVICE + "\r\n\r\n");
		ReportWriter.write(info_file, "Library OK: " + lib3c_root.isLibraryOk() + ", rooted: " + lib3c_root.isRooted() + " / " + lib3c_root.rootMode + " (" + lib3c_root.rootInfo + ")\r\n\r\n");
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getMemoryClass is in megabytes, so ×1024 gives kilobytes for formatKiloBytes: 256
		// becomes 262144. Without an ActivityManager, -1 becomes -1024.
		int memoryClass = activityManager != null ? activityManager.getMemoryClass() : -1;
		ReportWriter.write(info_file, "Memory free: " + FormatUtils.formatBytes(Runtime.getRuntime().freeMemory()) + " / " + FormatUtils.formatBytes(Runtime.getRuntime().totalMemory()) + "\r\n");
		ReportWriter.write(info_file, "Memory limits: " + FormatUtils.formatBytes(Runtime.getRuntime().maxMemory()) + " / " + FormatUtils.formatKiloBytes(memoryClass * 1024) + "\r\n");
		ReportWriter.write(info_file, "Screen density: " + context.getString(R.string.debug_density) + "\r\n\r\n");
		ReportWriter.write(info_file, "\r\n");
		ReportWriter.write(info_file, "Doze white-listed: " + !CacheManager.isBatteryOptimized(context) + "\r\n");
		ReportWriter.write(info_file, "\r\n");
		ReportWriter.write(info_file, "Android: " + "API" + Build.VERSION.SDK_INT + " ABI " + Build.CPU_ABI + "\r\n");
		ReportWriter.write(info_file, "ROM: " + Build.DISPLAY + " " + Build.FINGERPRINT + "\r\n\r\n");
		ReportWriter.write(info_file, "\r\n");

		boolean enforcing = false;
		// enforcing is only read from lib3c_root when SELinux is present; otherwise it stays
		// false.
		if (DocumentUtils.hasSELinux()) {
			enforcing = lib3c_root.selinuxEnforcing;
		}
		ReportWriter.write(info_file, "SELinux: " + DocumentUtils.hasSELinux() + " / " + enforcing + "\r\n");

		ReportWriter.write(info_file, "\r\n");
		StringBuilder variations = new StringBuilder();
		variations.append("Arch: ");
		String arch = System.getProperty("os.arch");
		// Maps os.arch to a short name: x86_64 gives x86_64, i686 gives x86, aarch64 gives arm64,
		// mips64 gives mips64 and armv7l gives arm. A null arch is reported as arm (null).
		if (arch == null || !arch.contains("x86") && (!arch.startsWith("i") || !arch.contains("86"))) {
			if (arch == null || !arch.contains("mips")) {
				variations.append(arch != null && arch.contains("arch64") ? "arm64" : "arm");
			} else if (arch.contains("64")) {
				variations.append("mips64");
			} else {
				variations.append("mips");
			}
		} else if (arch.contains("_64")) {
			variations.append("x86_64");
		} else {
			variations.append("x86");
		}
		variations.append(" (").append(arch).append(")\r\n");
		ReportWriter.write(info_file, variations.toString());
		ReportWriter.write(info_file, "\r\n");
		ReportWriter.write(info_file, "Kernel: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + "\r\n");
		// Reads the kernel build string from /proc/version.
		ReportWriter.write(info_file, "Kernel version: " + FileUtils.readFile("/proc/version") + "\r\n\r\n");
		ReportWriter.write(info_file, "\r\n");

		try {
			// Lists each permission the app requests, with whether it is currently granted.
			PackageInfo info = app_context.getPackageManager().getPackageInfo(app_context.getPackageName(), PackageManager.GET_PERMISSIONS);
			String[] permissions = info.requestedPermissions;
			if (permissions != null) {
				for (String perm : permissions) {
					ReportWriter.write(info_file, perm + ": " + (context.checkCallingOrSelfPermission(perm) == PackageManager.PERMISSION_GRANTED) + "\r\n");
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			ReportWriter.write(info_file, "Fail to get permissions list\r\n");
		}
		ReportWriter.write(info_file, "\r\n");
		// Lists every persisted Storage Access Framework URI grant held by the app.
		List<UriPermission> persisted = context.getContentResolver().getPersistedUriPermissions();
		for (UriPermission p : persisted) {
			ReportWriter.write(info_file, "SAF permission: " + p.getUri() + "\r\n");
		}
		ReportWriter.write(info_file, "\r\n");
		try {
			info_file.close();
		} catch (Exception ignored) {
			// ignored
		}
		
		// Passes the report, the folder and this task to CacheManager, which attaches further
		// support files.
		CacheManager.getInstance().addSupportFiles(app_context, report, report_dir, this);
		
		// Add the debug files
		if (DebugState.debugProcess != null) {
			// A running debug process is stopped and the static is cleared before its debug.txt is
			// zipped into debug.zip and attached, so the next report does not find it again.
			Log.w("app.ui", "Terminating debug process " + DebugState.debugProcess);
			DebugState.debugProcess.stop();
			Log.w("app.ui", "Terminated debug process " + DebugState.debugProcess);
			DebugState.debugProcess = null;

			ZipArchiver zip_file = new ZipArchiver(FileFactory.get(report_dir + "/support/debug.zip"), null);
			zip_file.addFile(FileFactory.get(report_dir + "/support/debug.txt"));
			FileTransfer.createZip(app_context, zip_file, this);
			report.files.add(report_dir + "/support/debug.zip");
		}

		this.updateProgress(70, 0x3c, "Adding app logcat");

		// Removes any old dump so logcat -f writes a fresh file; -d dumps the buffer and exits,
		// and -v time adds timestamps.
		new File(Utils.concat(report_dir, "/support/logcat.txt")).delete();
		new File(Utils.concat(report_dir, "/support/logcat.txt")).delete();
		lib3c_root.runCommand(2000, "logcat -d -v time -f " + report_dir + "/support/logcat.txt", false);
		report.files.add(report_dir + "/support/logcat.txt");
    }

    @Override
	public final void onPostExecute(Object v) {
		// The subject is Support Request - model, with - tag appended only when tag is non-null;
		// the report is then sent with the request-support text.
		super.onPostExecute((Void) v);
		report.subject = "Support Request - " + Build.MODEL + (this.tag != null ? " - " + this.tag : "");
		report.recipient = "support@vendor.example";
		report.send(context.getString(R.string.text_request_support));
	}
}
