/*
 * Builds a support email as a progress task. work() writes a dump of the preferences and an app
 * and device information file into the support folder under the data directory, then attaches the
 * crash report, any debug shell output and a logcat dump. onPostExecute then sets the subject and
 * recipient and sends the email. Both the context2 field and the inherited context field are used
 * for lookups along the way.
 */
package app.settings;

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

import ccc71.progress.ProgressTask;
import ccc71.billing.BillingManager;
import app.util.CommonUtils;
import ccc71.text.StringUtils;
import ccc71.ui2.SupportEmail;
import ccc71.ui2.AppUtils;
import ccc71.prefs.AppPrefs;
import ccc71.ids.StringIds;
import ccc71.signature.AppSignature;
import ccc71.shell.CommandRunner;
import ccc71.storage.StorageUtils;
import ccc71.storage.FileEntry;
import ccc71.storage.TransferTask;
import ccc71.storage.TransferEntry;
import ccc71.util.FormatUtils;
import ccc71.inapp.ProductList;

import java.io.BufferedWriter;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lib3c.lib3c_root;

public final class SupportRequest extends ProgressTask {
    public final SupportEmail report;
    /**
     * The context given to the constructor; the permission list and the helper's support files use
     * it, while most other lookups use the inherited context field.
     */
    public final Context context2;

    public SupportRequest(Object lock, String message, int max, Context c) {
        super(lock, message, max);
        report = new SupportEmail(c);
        context2 = c;
    }

    @Override
    @SuppressLint("NewApi")
    public void work() {
        // Every support file path below is built as prefix plus "/support/...".
        String prefix = AppPrefs.getDataDirectory(context2);

        //provide app preference
        Map<String, ?> prefs = AppPrefs.getPrefs().getAll();
        BufferedWriter writer = report.createWriter(prefix + "/support/prefs.txt");
        // Each stored preference becomes a "key = value" line ending in CRLF; a null value is
        // written as the word null.
        for (String key : prefs.keySet()) {
            Object o = prefs.get(key);
            String value = o != null ? o.toString() : "null";
            report.writeText(writer, key + " = " + value + "\r\n");
        }
        report.closeWriter(writer);

        publishFirstProgress(70, 5, "Adding crash reports");
        String crashlog = AppPrefs.getDataDirectory(context) + "support/crash_reports.txt";
        File file = new File(crashlog);
        if (file.exists()) {
            File crash = new File(StringUtils.concatPath(prefix, "/support/crash_report.txt"));
            // The crash log is moved to crash_report.txt under prefix and attached from there; if
            // the rename fails, the original file is attached in place.
            if (file.renameTo(crash)) {
                report.attachments.add(crash.getAbsolutePath());
            }
            else {
                report.attachments.add(crashlog);
            }
        }

        //App information file
        writer = report.createWriter(prefix + "/support/app_info.txt");
        publishFirstProgress(70, 25, "Adding installation information");
        //Check signature and license state
        boolean signatureEnabled = AppSignature.isEnabled(context);
        boolean pro = BillingManager.isBillingAvailable(context);
        // The separator after the package name is a space when the signature check is enabled and
        // a period otherwise; the version code is written only when it is disabled.
        String space = signatureEnabled ? " " : ".";

        // Stays "unknown" if the package lookup throws; the same value is reused in the email body
        // below.
        String version = "unknown";
        String pkg = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi;
            pi = pm.getPackageInfo(pkg, 0);
            version = pi.versionName;

            report.writeText(writer, "App Package: " + pkg + space + " version: " + pi.versionName
                    + (signatureEnabled ? "" : ", code: " + pi.versionCode) + ", "
                    + ((pro) ? "pro" : "") + "\r\n\r\n");
        } catch (Exception ex) {
            report.writeText(writer, "App Package: " + pkg + space + "  version: unknown\r\n");
            version = "unknown";
        }

        //Google account
        int getAccountsPermission = context.checkCallingOrSelfPermission("android.permission.GET_ACCOUNTS");
        // Accounts are listed only when GET_ACCOUNTS is granted, each name followed by " - ".
        if (getAccountsPermission == PackageManager.PERMISSION_GRANTED) {
            StringBuilder possibleEmails = new StringBuilder();
            AccountManager manager = AccountManager.get(context);
            Account[] accounts = manager.getAccountsByType("com.google");
            for (Account account : accounts) {
                possibleEmails.append(account.name).append(" - ");
            }
            report.writeText(writer, StringUtils.newBuilder("Google accounts: ").append(possibleEmails.toString()).append("\r\n\r\n").toString());
        }

        // The billing product ids plus the extra ids; only purchased ones are written, each
        // followed by the result of a second checkPurchase call.
        ArrayList<String> inapps = new ArrayList<>(Arrays.asList(BillingManager.getInAppIds().getAllIDs()));
        Collections.addAll(inapps, ProductList.extraIds);
        for (String inapp : inapps) {
            if (BillingManager.checkPurchase(context, inapp, false)) {
                report.writeText(writer, StringUtils.concatBuilder(inapp, ": ").append(BillingManager.checkPurchase(context, inapp, false)).append("\r\n").toString());
            }
        }
        report.writeText(writer, "\r\n");

        //Market where the app was installed from (?)
        report.writeText(writer, "Market (?): " + pm.getInstallerPackageName(pkg) + "\r\n\r\n");

        report.writeText(writer, "Installed: " + context.getApplicationInfo().sourceDir + "\r\n\r\n");

        // The body reads as a prompt, then the package name and separator, then the version, which
        // the user types below.
        report.body.append("Please describe your question(s)/comment(s)/issue(s) below (");
        report.body.append(pkg).append(space);
        report.body.append("):");
        report.body.append("version ").append(version).append("\r\n\r\n");

        report.writeText(writer, "Build: " + Build.MANUFACTURER + " - " + Build.MODEL + " - " + Build.PRODUCT + " - " + Build.DEVICE + "\r\n\r\n");

        //Library status
        report.writeText(writer, "Library OK: " + lib3c_root.isLibraryOk() + ", rooted: " + lib3c_root.isRooted() + " (" + lib3c_root.rootState
                + ")\r\n\r\n");

        ActivityManager activity_manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // -1 remains when the activity service is missing. The memory class is in megabytes, so a
        // class of 256 is sent as 262144 and -1 as -1024.
        int memClass = -1;
        if (activity_manager != null)
            memClass = activity_manager.getMemoryClass();

        //Memory status
        report.writeText(writer, "Memory free: " + FormatUtils.formatSize(Runtime.getRuntime().freeMemory()) + " / " + FormatUtils.formatSize(Runtime.getRuntime().totalMemory()) + "\r\n"); //NON-NLS
        report.writeText(writer, "Memory limits: " + FormatUtils.formatSize(Runtime.getRuntime().maxMemory()) + " / " + FormatUtils.formatLargeSize((long) (memClass * 1024)) + "\r\n"); //NON-NLS

        //Screen density
        report.writeText(writer, "Screen density: " + context.getString(StringIds.debug_density) + "\r\n\r\n");

        //Doze
        report.writeText(writer, "\r\n"); //NON-NLS
        // Negated, so "true" means the app does not need to request a battery exemption.
        report.writeText(writer, "Doze white-listed: " + !AppUtils.shouldRequestBatteryExemption(context) + "\r\n"); //NON-NLS
        report.writeText(writer, "\r\n"); //NON-NLS

        //Android status
        report.writeText(writer, "Android: API" + Build.VERSION.SDK_INT + " ABI " + Build.CPU_ABI + "\r\n"); //NON-NLS
        report.writeText(writer, "ROM: " + Build.DISPLAY + " " + Build.FINGERPRINT + "\r\n\r\n"); //NON-NLS

        //SELinux
        report.writeText(writer, "\r\n"); //NON-NLS
        // The second value is true only when SELinux is enforcing, su is available and the API
        // level is KitKat or later.
        report.writeText(writer, "SELinux: " + StorageUtils.isSelinuxEnforcing() + " / " + (StorageUtils.isSelinuxEnforcing() && CommandRunner.suAvailable  && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) + "\r\n"); //NON-NLS

        //Architecture

        //CPU type
        report.writeText(writer, "\r\n"); //NON-NLS
        //detect actual processor architecture

        String arch = "arm"; //NON-NLS
        String procWithArch64 = "arch64";
        String sysArch = System.getProperty("os.arch");

        // Maps os.arch to a short name: "x86_64" gives x86_64, "i686" gives x86 (startsWith "i"
        // and contains "86"), "aarch64" contains "arch64" and gives arm64, and anything else, such
        // as "armv7l", stays arm.
        if (sysArch != null && (sysArch.contains("x86") || sysArch.startsWith("i") && sysArch.contains("86"))) {
            arch = "x86";
            if (sysArch.contains("_64"))
                arch = "x86_64";
        }
        else if (sysArch != null && sysArch.contains("mips")) {
            arch = "mips";
            if (sysArch.contains("64"))
                arch = "mips64";
        }
        else if (sysArch != null && sysArch.contains(procWithArch64)) {
            arch = "arm64";
        }
        report.writeText(writer, "Arch: " + arch + " (" + System.getProperty("os.arch") + ")\r\n"); //NON-NLS

        //Kernel status
        report.writeText(writer, "\r\n"); //NON-NLS
        report.writeText(writer, "Kernel: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + "\r\n"); //NON-NLS
        // Only the first line of /proc/version is included.
        report.writeText(writer, "Kernel version: " + (CommonUtils.readFirstLine("/proc/version")) + "\r\n\r\n"); //NON-NLS

        //Permissions
        report.writeText(writer, "\r\n"); //NON-NLS
        try {
            // Every permission the manifest requests is written with its current grant state; a
            // failed package lookup writes one failure line instead.
            PackageInfo packageInfo = context2.getPackageManager().getPackageInfo(context2.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                String[] requestedPermissions = packageInfo.requestedPermissions;
                for (String requestedPermission : requestedPermissions) {
                    boolean granted = context.checkCallingOrSelfPermission(requestedPermission) == PackageManager.PERMISSION_GRANTED;
                    report.writeText(writer, requestedPermission + ": " + granted + "\r\n");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            report.writeText(writer, "Fail to get permissions list\r\n");
        }

        //Permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            report.writeText(writer, "\r\n"); //NON-NLS
            List<UriPermission> l = context.getContentResolver().getPersistedUriPermissions();
            for (UriPermission u : l) {
                report.writeText(writer, "SAF permission: " + u.getUri() + "\r\n");
            }
            report.writeText(writer, "\r\n"); //NON-NLS
        }

        //Done with global debug information
        report.closeWriter(writer);

        // The app helper adds its own support files, with this task passed along.
        AppUtils.getHelper().addSupportFiles(context2, report, prefix, this);

        //terminate the debug process and add its output
        if (CommonUtils.shellSession != null) {
            Log.w("app.ui", StringUtils.newBuilder("Terminating debug process ").append(CommonUtils.shellSession).toString());
            CommonUtils.shellSession.terminate();
            Log.w("app.ui", "Terminated debug process " + CommonUtils.shellSession);
            CommonUtils.shellSession = null;

            TransferTask task = new TransferTask(null, false, CommonUtils.resolveFile(prefix + "/support/debug.zip"), false, false, null);
            FileEntry fileEntry = CommonUtils.resolveFile(prefix + "/support/debug.txt");
            task.entries.add(new TransferEntry(null, fileEntry));
            CommonUtils.createZipArchive(context2, task, this);

            report.attachments.add(prefix + "/support/debug.zip");
        }

        publishFirstProgress(70, 60, "Adding app logcat");
        //get application logcat
        new File(StringUtils.concatPath(prefix, "/support/logcat.txt")).delete(); //NON-NLS
        new File(StringUtils.concatPath(prefix, "/support/logcat.txt")).delete(); //NON-NLS
        lib3c_root.runScript(false, "logcat -d -v time -f " + prefix + "/support/logcat.txt", 2000); //NON-NLS
        report.attachments.add(prefix + "/support/logcat.txt");
    }

    @Override
    public void onPostExecute(Void param) {
        super.onPostExecute(param);

        // The subject carries the device model; the body and attachments were already filled in by
        // work().
        report.subject = "Support Request - " + Build.MODEL;
        report.recipient = "support@mail.example";
        report.send(context.getString(StringIds.text_request_support));
    }

}
