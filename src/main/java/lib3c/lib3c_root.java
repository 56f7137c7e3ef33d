package lib3c;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import ccc71.shell.CommandRunner;
import ccc71.util.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class lib3c_root {
    public static Context appContext;
    public static boolean isSamsung;
    public static final HashMap<String, Integer> mountCounts = new HashMap<>();

    static {
        try {
            System.loadLibrary("lib3c");

            // Samsung devices fall back to the command runner for scripts
            isSamsung = Build.MANUFACTURER.contains("samsung");
        } catch (Throwable error) {
            Log.w("3c.lib", "Cannot load 3C library", error);
        }
    }

    public enum FileType {
        Undefined, Directory, File, Block, Char, Pipe, Socket
    };

    public static synchronized native int startRootShell(String su_file, String nativeLibraryDir, String libraryName, String pierunner, int sdk_int);

    public static synchronized native String run(String command);

    public static synchronized native ArrayList<String> runmulti(String cmd);

    public static synchronized native ArrayList<String> nativerun(String cmd);

    public static synchronized native String nativereadlink(String path);

    public static synchronized native ArrayList<String> nativegrep(String match, String path);

    public static synchronized native long nativegetprv(int pid);

    public static synchronized native int nativenice(int newPriority);

    public static synchronized native int nativerm(boolean recursive, String path);

    public static synchronized native int nativecp(boolean recursive, String src, String dest);

    public static synchronized native int nativemv(String origPath, String newPath);

    public static synchronized native int nativechmod(int recursive, String chmod, String path);

    public static synchronized native int nativechown(int recursive, String user, String group, String path);

    public static synchronized native int nativeecho(String line, String path, boolean newRecord);

    public static synchronized native ArrayList<String> nativecat(String path);

    public static synchronized native int nativegettype(String path);

    public static synchronized native ArrayList<String> nativels(boolean recursive, String path);

    public static synchronized native ArrayList<String> nativegetinfo(String path);

    public static synchronized native int nativeexists(String path);

    public static native String getSignature(Context context);

    public static int rootAttempts = 2;
    public static boolean rootDisabled = false;
    public static String suVersion;

    public static native int rootok();

    // Checks root access, starting the root shell if needed while attempts remain
    public static synchronized boolean hasRoot() {
        if (rootDisabled)
            return false;

        boolean status = true;
        if (appContext == null)
            return status;
        if (!isLibraryOk())
            return false;
        try {
            status = rootok() == 0;
            if (!status || suVersion == null) {
                if (rootAttempts-- > 0) {
                    startShell();
                    status = rootok() == 0;
                    if (status) {
                        ArrayList<String> versionMsg = runmulti("run " + findBinary("su") + " -v");
                        if (versionMsg != null && versionMsg.size() != 0) {
                            // skip leading warning lines
                            int i = 0;
                            while (versionMsg.get(i).contains("WARNING") && versionMsg.size() > i + 1) i++;
                            suVersion = versionMsg.get(i);
                            if (suVersion.contains("Permission denied") || suVersion.contains("Segmentation fault")) {
                                isSamsung = true;
                            }
                        } else {
                            Log.e("3c.lib", "SU failed to report version");
                            suVersion = "Unavailable";
                            isSamsung = true;
                        }

                        status = rootok() == 0;
                        if (status) {
                            rootAttempts = 2;
                            Log.w("3c.lib", "Got root access, resetting attempts");
                        }
                    }
                }
            }

        } catch (Throwable error) {
            Log.w("3c.lib", "Library is not ok");
            status = false;
        }
        CommandRunner.suAvailable = status;
        return status;
    }

    public static void startShell() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            String architecture = System.getProperty("os.arch").contains("x86") ? "x86" : "arm";
            String dataDir = getAppContext().getApplicationInfo().dataDir;
            startRootShell(findBinary("su"), getAppContext().getApplicationInfo().nativeLibraryDir, "liblib3c.so", dataDir + "/binaries/" + architecture + "/run_pie", Build.VERSION.SDK_INT);
        } else {
            startRootShell(findBinary("su"), getAppContext().getApplicationInfo().nativeLibraryDir, "liblib3c.so", null, Build.VERSION.SDK_INT);
        }
    }

    public static boolean isLibraryOk() {
        try {
            return iamok() == 0;
        } catch (Throwable e) {
            Log.w("3c.lib", "Library is not ok");
            return false;
        }
    }

    public static native int iamok();

    public static boolean kill(int pid) {
        try {
            if (hasRoot()) {
                String status = run("kill " + pid);
                if (status != null && status.length() >= 1 && status.charAt(0) == '0')
                    return true;
            }
        } catch (Throwable e) {
            Log.e("3c.lib", "Failed to root kill " + pid, e);
        }
        return shellOk(true, "kill -9 " + pid);
    }

    public static boolean remount(String path, boolean rw) {
        try {
            if (hasRoot()) {
                // use the top-level directory of the path as mount point
                String mountPath;
                if (path == null) {
                    mountPath = "/system";
                } else if (path.startsWith("/data")) {
                    return true;
                } else {
                    int pos = path.indexOf('/', 1);
                    if (pos != -1)
                        mountPath = path.substring(0, pos);
                    else
                        mountPath = path;
                }

                // get current count for that mount to see if RW or RO
                Integer woCount = mountCounts.get(mountPath);
                if (woCount == null)
                    woCount = 0;
                woCount = Math.max(0, woCount + (rw ? 1 : -1));
                mountCounts.put(mountPath, woCount);

                String status = "0";
                if (woCount == 1 && rw) {
                    // just mounted for write
                    status = run("mountRW " + mountPath);
                } else if (woCount <= 0 && !rw) {
                    // just unmounted for write
                    status = run("mountRO " + mountPath);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // on failure, remount "/" instead
                    if (status == null || status.equals("-1")) {
                        if (woCount == 1 && rw) {
                            status = run("mountRW /");
                        } else if (woCount <= 0 && !rw) {
                            status = run("mountRO /");
                        }
                    }
                }

                if (status != null && status.length() >= 1 && status.charAt(0) == '0')
                    return true;
                Log.e("3c.lib", "Failed to remount " + mountPath + " RW: " + rw + ": " + status);
            }
        } catch (Throwable ex) {
            Log.e("3c.lib", "Failed to remount file-system " + path, ex);
        }
        return false;
    }

    public static boolean echoToFile(String text, String file) {
        return echoToFileWithNewline(text, file, true);
    }

    public static boolean echoToFileWithNewline(String text, String file, boolean newline) {
        try {
            if (hasRoot()) {
                // escape double quotes for the echo command line
                text = text.replace("\"", "\\\"");
                String key = "t ";
                boolean first = true;
                String status;
                if (newline && !text.endsWith("\n")) {
                    text = text + "\n";
                }
                // write in chunks of 8000 characters, only the first one uses the "t " option
                while (text.length() > 8000) {
                    String line = text.substring(0, 8000);
                    text = text.substring(8000);
                    // keep an escaped quote together within the same chunk
                    if (line.endsWith("\\") && text.startsWith("\"")) {
                        line = line + "\"";
                        text = text.substring(1);
                    }
                    status = run("echo \"" + line + "\" " + (first ? key : "") + file);
                    key = "";
                    first = false;
                    if (status == null || status.length() < 1 || status.charAt(0) != '0')
                        return false;
                }

                status = run("echo \"" + text + "\" " + (first ? key : "") + file);
                return (status != null && status.length() >= 1 && status.charAt(0) == '0');
            } else {
                if (newline && !text.endsWith("\n")) {
                    text = text + "\n";
                }
                if (nativeecho(text, file, newline) == 0)
                    return true;
            }
        } catch (Throwable ex) {
            Log.e("3c.lib", "Failed to root echo " + file, ex);
            return shellOk(rooted, "printf '%s' '" + text.replace("'", "'\\''") + "' > " + file);
        }
        return false;
    }

    public static boolean exists(String path) {
        try {
            if (hasRoot()) {
                String status = run("exists " + path);
                if (status != null && status.length() >= 1 && status.charAt(0) == '0')
                    return true;
            } else {
                return nativeexists(path) == 0;
            }
        } catch (Throwable e) {
            Log.e("3c.lib", "Failed to root exists " + path, e);
            return shellOk(rooted, "[ -e " + path + " ]");
        }
        return false;
    }

    public static boolean chcon(boolean recursive, String context, String path) {
        try {
            if (hasRoot()) {
                String status = run("chcon " + (recursive ? "r " : "") + context + " " + path);
                if (status != null && status.length() >= 1 && status.charAt(0) == '0')
                    return true;
            }
        } catch (Throwable e) {
            Log.e("3c.lib", "Failed to root chcon " + path, e);
        }
        return false;
    }

    public static boolean chmodNumeric(boolean root, boolean recursive, int uid, int gid, String path) {
        return chown(root, recursive, String.valueOf(uid), String.valueOf(gid), path);
    }

    public static boolean chmod(boolean root, boolean recursive, String perm, String path) {
        try {
            if (!root || !hasRoot()) {
                return nativechmod(recursive ? 1 : 0, perm, path) == 0;
            } else {
                String status = run("chmod " + (recursive ? "r" : "") + perm + " " + path);
                if (status != null && status.length() >= 1 && status.charAt(0) == '0')
                    return true;
            }
        } catch (Throwable e) {
            Log.e("3c.lib", "Failed to rootChmod " + path, e);
            return shellOk(root, "chmod " + (recursive ? "-R " : "") + perm + " " + path);
        }
        return false;
    }

    public static boolean chown(boolean root, boolean recursive, String user, String group, String path) {
        if (!root || !hasRoot()) {
            try {
                return nativechown(recursive ? 1 : 0, user, group, path) == 0;
            } catch (Throwable e) {
                Log.e("3c.lib", "Failed to chown " + path, e);
                return shellOk(root, "chown " + (recursive ? "-R " : "") + user + (group == null || group.isEmpty() ? "" : ":" + group) + " " + path);
            }
        } else {
            try {
                String status = run("chown " + (recursive ? "r " : "") + user + " " + group + " " + path);
                if (status != null && status.length() >= 1 && status.charAt(0) == '0')
                    return true;
            } catch (Throwable e) {
                Log.e("3c.lib", "Failed to rootChmod " + path, e);
            }
        }
        return false;
    }

    public static boolean rm(boolean recursive, String path) {
        try {
            if (!hasRoot()) {
                return nativerm(recursive, path) == 0;
            } else {
                String status = run("rm " + (recursive ? "r " : "") + path);
                if (status != null && status.length() >= 1 && status.charAt(0) == '0')
                    return true;
            }
        } catch (Throwable e) {
            Log.e("3c.lib", "Failed to root rm " + path, e);
            return shellOk(rooted, "rm -f " + (recursive ? "-r " : "") + path);
        }
        return false;
    }

    public static String findBinary(String program) {
        String ret = null;

        String PATH = System.getenv("PATH");

        if (PATH == null) {
            PATH = "/system/bin:/system/xbin";
        }

        // from each of the PATH directories
        for (String pathDirsSplit : PATH.split(":")) {
            File pathDir = new File(pathDirsSplit + "/" + program);
            if (pathDir.exists()) {
                // prefer a location outside of /sbin
                if (!pathDir.getAbsolutePath().startsWith("/sbin")) {
                    return pathDir.getAbsolutePath();
                } else {
                    ret = pathDir.getAbsolutePath();
                }
            }
        }

        return ( ret == null ? program : ret);
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isAvailable() {
        return true;
    }

    public static boolean restorecon(boolean recursive, String path) {
        runScriptWithTimeout(true, "restorecon " + path);
        if (recursive) {
            runScriptWithTimeout(true, "restorecon -R " + path);
        }
        return true;
    }

    public static long getProcessValue(int pid) {
        long ret = 0;
        try {
            if (hasRoot()) {
                String buffer = run("getprv " + pid);
                try {
                    ret = Long.parseLong(buffer);
                } catch (NumberFormatException e) {
                    Log.w("3c.lib", "Failed to get long of " + buffer, e);
                }
                return ret;
            }
            ret = nativegetprv(pid);
        } catch (Throwable error) {
        }
        return ret;
    }

    public static void doNothing() {
    }

    public static boolean mv(String origPath, String newPath) {
        try {
            if (hasRoot()) {
                String status = run("mv " + origPath + " " + newPath);
                if (status != null && status.length() >= 1 && status.charAt(0) == '0')
                    return true;
            } else {
                return nativemv(origPath, newPath) == 0;
            }
        } catch (Throwable error) {
            Log.e("3c.lib", "Failed to root mv " + origPath + " to " + newPath, error);
            return shellOk(rooted, "mv " + origPath + " " + newPath);
        }
        return false;
    }

    public static boolean cp(boolean recursive, String origPath, String newPath) {
        try {
            if (hasRoot()) {
                String status;
                if (origPath.contains(" "))
                    origPath = "\"" + origPath + "\"";
                if (newPath.contains(" "))
                    newPath = "\"" + newPath + "\"";
                status = run("cp " + (recursive ? "r " : "") + origPath + " " + newPath);
                if (status != null && status.length() >= 1 && status.charAt(0) == '0')
                    return true;
            } else {
                return nativecp(recursive, origPath, newPath) == 0;
            }
        } catch (Throwable error) {
            Log.e("3c.lib", "Failed to root cp " + origPath + " to " + newPath, error);
            return shellOk(rooted, "cp " + (recursive ? "-r " : "") + origPath + " " + newPath);
        }
        return false;
    }

    public static int nice(int priority) {
        try {
            if (hasRoot()) {
                String status = run("nice " + priority);
                if (status != null && status.length() >= 1 && status.charAt(0) == '0') {
                    try {
                        return Integer.parseInt(status);
                    } catch (Exception ignored) {
                        // fall back to the native call
                    }
                }
            }
        } catch (Throwable error) {
            Log.e("3c.lib", "Failed to root nice " + priority, error);
        }
        return nativenice(priority);
    }

    public static String getRealPath(boolean root, String path) throws IOException {
        String result = null;
        if (path == null)
            return null;
        if (root && hasRoot()) {
            try {
                result = run("realpath " + path);
                // an empty result means the path itself
                if (result != null && result.length() == 0)
                    result = path;
            } catch (Throwable e) {
                Log.w("3c.lib", "Failed to get realpath of " + path, e);
            }
        } else {
            try {
                result = nativereadlink(path);
            } catch (Throwable e) {
                Log.w("3c.lib", "Failed to get realpath of " + path, e);
                result = (new File(path)).getCanonicalPath();
            }
        }
        return result;
    }

    public static ArrayList<String> grep(String match, String path) {
        try {
            if (hasRoot()) {
                return runmulti("grep " + match + " " + (path == null ? "" : path));
            } else
                return nativegrep(match, path);

        } catch (Throwable e) {
            return shell(rooted, "grep " + match + " " + (path == null ? "" : path));
        }
    }

    public static void forceStop(String packageName) {
        runScript(true, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "cmd activity "
                : "export CLASSPATH=/system/framework/am.jar\napp_process /system/bin com.android.commands.am.Am ")
                + "force-stop " + FileUtils.escapeShell(packageName), 500);
    }

    public static String[] getInfo(String path) {
        ArrayList<String> ret = null;
        try {
            if (hasRoot()) {
                ret = runmulti("getinfo " + path);
            } else {
                ret = nativegetinfo(path);
            }
        } catch (Throwable e) {
            Log.e("3c.lib", "Failed to getinfo " + path, e);
        }
        if (ret != null)
            return ret.toArray(new String[0]);
        return null;
    }

    public static FileType getFileType(String path) {
        try {
            String ret;
            if (hasRoot()) {
                ret = run("gettype " + path);
            } else {
                char type = (char) nativegettype(path);
                ret = "" + type;
            }
            if (ret.length() > 0) {
                switch (ret.charAt(0)) {
                    case 'b':
                        return FileType.Block;
                    case 'c':
                        return FileType.Char;
                    case 'p':
                        return FileType.Pipe;
                    case 's':
                        return FileType.Socket;
                    case 'd':
                        return FileType.Directory;
                }
            }
            ret = findEntry(path);
            if (ret != null) {
                switch (ret.charAt(0)) {
                    case 'b':
                        return FileType.Block;
                    case 'c':
                        return FileType.Char;
                    case 'p':
                        return FileType.Pipe;
                    case 's':
                        return FileType.Socket;
                    case 'd':
                        return FileType.Directory;
                }
            }
        } catch (Throwable e) {
            Log.e("3c.lib", "Failed to get secure context for " + path, e);
        }
        return FileType.Undefined;
    }

    public static void initContext(Context context) {
        if (appContext == null) {
            setAppContext(context);
        }
    }

    @NonNull
    public static Context getAppContext() {
        Context context = appContext;
        if (context == null) {
            throw new IllegalStateException("Call lib3c.setAppContext() from Application.onCreate()");
        }
        return context;
    }

    public static void setAppContext(Context context) {
        if (context != null) {
            try {
                appContext = context.getApplicationContext();
            } catch (Exception ex) {
                Log.e("3c.lib", "Failed to set global app context", ex);
            }
        } else {
            Log.e("3c.lib", "Cannot set global app context - NULL", new Exception("Cannot set global app context"));
        }
    }

    public static String getApkSignature(Context context) {
        try {
            return getSignature(context);
        } catch (Error error) {
            Log.e("3c.lib", "Failed to get signature for APK", error);
        }

        return null;
    }

    public static ArrayList<String> runScript(boolean root, String script, int timeout) {
        // strip the shebang, it is written back when the script goes to a file
        script = script.replace("#!/system/bin/sh\n", "");

        if (!isSamsung || !root) {
            try {
                File file = null;
                String lines[] = null;
                // long scripts are written to a file and launched with "sh"
                if (script.length() > 8000) {
                    file = new File(getAppContext().getCacheDir() + "/script.tmp");
                    try {
                        BufferedWriter out = new BufferedWriter(new FileWriter(file), 256);
                        out.write("#!/system/bin/sh\n");
                        out.write(script);
                        out.close();

                        // must change execution status of file
                        chmod(false, false, "777", file.getPath());
                    } catch (IOException e) {
                        Log.e("3c.lib", "Cannot run script from file " + file, e);
                        // if no file, split and run each line
                        lines = script.split("\n");
                    }
                }

                ArrayList<String> ret;
                if (root && hasRoot()) {
                    if (lines == null) {
                        if (file != null) {
                            ret = runmulti("run sh " + file.getPath());
                        } else {
                            ret = runmulti("run \"" + script + "\"");
                        }
                    } else {
                        ret = new ArrayList<>();
                        for (String line : lines) {
                            ArrayList<String> lineOutput = runmulti("run " + line);
                            if (lineOutput != null) ret.addAll(lineOutput);
                        }
                    }
                } else if (lines == null) {
                    if (file != null) {
                        ret = nativerun("sh " + file.getPath());
                    } else {
                        ret = nativerun(script);
                    }
                } else {
                    ret = new ArrayList<>();
                    for (String line : lines) {
                        ArrayList<String> lineOutput = nativerun(line);
                        if (lineOutput != null) ret.addAll(lineOutput);
                    }
                }
                if (file != null) {
                    file.delete();
                }
                // clean returned value if error or not returned or not allowed
                if (ret != null && ret.size() != 0) {
                    String first = ret.get(0).toLowerCase();
                    if (first.contains("error") || first.contains("failed") || first.contains("unknown option")) {
                        Log.w("3c.lib", "Failed to run script: " + ret.get(0));
                        ret = null;
                    }
                }
                return ret;
            } catch (Throwable e) {
                Log.e("3c.lib", "Failed to root run script " + script, e);
            }
        }

        // escape "$" so the shell does not expand it
        CommandRunner cmd = new CommandRunner(script.replace("$", "\\$"), root);
        cmd.runAsScript = true;
        cmd.run(timeout);
        return cmd.getOutput();
    }

    public static ArrayList<String> runScriptWithTimeout(boolean root, String script) {
        return runScript(root, script, 15000 /* 15 s */);
    }

    public static ArrayList<String> catFile(boolean root, String cat) {
        ArrayList<String> ret = null;
        try {
            if (root && hasRoot()) {
                ret = runmulti("cat " + cat);
            } else {
                ret = nativecat(cat);
            }
        } catch (Throwable e) {
            Log.e("3c.lib", "Failed to root cat " + cat, e);
            ret = shell(root, "cat " + cat);
        }
        return ret;
    }

    public static ArrayList<String> iptables(String params) {
        ArrayList<String> ret = null;
        try {
            if (hasRoot()) {
                ret = runmulti("iptables " + params);
            }
        } catch (Throwable e) {
            Log.e("3c.lib", "Failed to run iptables " + params, e);
        }
        return ret;
    }

    public static boolean renice(int pid, int priority) {
        try {
            if (hasRoot()) {
                String status = run("renice " + pid + " " + priority);
                if (status != null && status.length() >= 1 && status.charAt(0) == '0')
                    return true;
            }
        } catch (Throwable e) {
            Log.e("3c.lib", "Failed to root renice " + pid + " to " + priority, e);
        }
        if (!isLibraryOk())
            return shellOk(rooted, "renice -n " + priority + " -p " + pid);
        return false;
    }

    public static String findEntry(String path) {
        File dir = new File(path);
        String name = dir.getName();
        // special case for storage files
        if (path.contains("/0000-0000/")) {
            dir = dir.getParentFile();
        }

        // first try directly
        ArrayList<String> dirContents = listFiles(hasRoot(), false, dir.getPath());

        // if the folder doesn't exist, try its parent
        if (dirContents != null && dirContents.size() == 1 && dirContents.get(0).equals("No such file or directory")) {
            if (!path.contains("/0000-0000/")) {
                dir = dir.getParentFile();
                dirContents = listFiles(hasRoot(), false, dir.getPath());
            }
        }

        // parse result
        if (dirContents != null && dirContents.size() >= 1 && dirContents.get(0) != null) {
            for (String entry : dirContents) {
                // the name ends the line, or stands before a link's " -> " target; a listed file shows its path
                if (entry.matches(".*[ /]" + java.util.regex.Pattern.quote(name) + "( -> .*)?"))
                    return entry;
            }
        }

        return null;
    }

    public static ArrayList<String> listFiles(boolean root, boolean recursive, String dir) {
        ArrayList<String> ret = null;
        Log.w("3c.lib", "Running ls(" + root + ", " + recursive + ", " + dir + ")");
        try {
            if (root && hasRoot()) {
                ret = runmulti((recursive ? "lsr " : "ls ") + dir);
            } else {
                Log.w("3c.lib", "Calling native ls(" + root + ", " + recursive + ", " + dir);
                ret = nativels(recursive, dir);
            }
        } catch (Throwable e) {
            Log.e("3c.lib", "Failed to get ls of " + dir, e);
            ret = shell(root, (recursive ? "ls -lR " : "ls -l ") + dir);
        }
        return ret;
    }

    public static boolean mkdir2(String path) {
        try {
            if (hasRoot()) {
                String status = run("mkdir " + path);
                if (status != null && status.length() >= 1 && status.charAt(0) == '0')
                    return true;
            } else {
                return (new File(path)).mkdir();
            }
        } catch (Throwable e) {
            Log.e("3c.lib", "Failed to mkdir " + path, e);
            return shellOk(rooted, "mkdir " + path);
        }
        return false;
    }

    public static int getPluggedState(Context context, int def) {
        // read the plug state from the sticky battery broadcast
        Intent plugIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (plugIntent != null) {
            return plugIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, def);
        }

        Log.w("3c.lib", "No initial plug state intent");
        return def;
    }

    // Root and elevated-shell state, under the names callers read; set by checkAccess()
    public static boolean hasRoot, isRooted, rooted, rootAccess, rootAvailable, available, hasRootAccess, HAS_SU_SUPPORT, canInstall;
    public static boolean hasShell, hasShellAccess, shellRoot, elevated, elevatedAccess, privileged, isPrivileged, hasPrivileges;
    public static boolean HAS_BUSYBOX;
    public static String rootState;
    public static final Object lock = new Object();

    // Checks root through the library, else through the su shell, and updates the state fields
    public static synchronized boolean checkAccess() {
        boolean root;
        if (isLibraryOk()) {
            root = hasRoot();
        } else {
            new CommandRunner("", true);
            root = CommandRunner.suAvailable;
        }
        hasRoot = isRooted = rooted = rootAccess = rootAvailable = available = hasRootAccess = HAS_SU_SUPPORT = canInstall = root;
        hasShell = hasShellAccess = shellRoot = elevated = elevatedAccess = privileged = isPrivileged = hasPrivileges = root;
        HAS_BUSYBOX = new File(findBinary("busybox")).exists();
        rootState = root ? "rooted" : "not rooted";
        return root;
    }

    public static boolean isRooted() {
        return checkAccess();
    }

    public static boolean rootAccess() {
        return isRooted();
    }

    public static boolean checkRoot() {
        return isRooted();
    }

    public static boolean isRootReady() {
        return isRooted();
    }

    public static boolean prepareRoot() {
        return isRooted();
    }

    public static boolean getShell() {
        return rooted;
    }

    // 0 when root access is granted
    public static int getRootStatus(Context context) {
        initContext(context);
        return isRooted() ? 0 : 1;
    }

    public static void init(Context context) {
        initContext(context);
        checkAccess();
    }

    public static void initialize(Context context) {
        init(context);
    }

    public static void prepare(Context context) {
        init(context);
    }

    public static void initService(Context context) {
        init(context);
    }

    public static void initReceiver(Context context) {
        init(context);
    }

    public static void initLibrary() {
        checkAccess();
    }

    public static Context getContext() {
        return getAppContext();
    }

    // Runs a command in the shell runner (su when root) without the library
    public static ArrayList<String> shell(boolean root, String command) {
        CommandRunner cmd = new CommandRunner(command, root);
        cmd.preferLib = true;
        cmd.execute(15000);
        return cmd.getOutput();
    }

    // Runs a command in the shell runner and tells whether it ended with status 0
    public static boolean shellOk(boolean root, String command) {
        ArrayList<String> out = shell(root, "{ " + command + "; } >/dev/null 2>&1; echo $?");
        return out.size() != 0 && out.get(out.size() - 1).trim().equals("0");
    }

    public static ArrayList<String> runCommand(String command) {
        return runScriptWithTimeout(true, command);
    }

    public static ArrayList<String> runCommand(int timeout, String command, boolean root) {
        return runScript(root, command, timeout);
    }

    public static ArrayList<String> executeRootCommand(String command) {
        return runCommand(command);
    }

    public static boolean killPid(int pid) {
        return kill(pid);
    }

    public static void stopPackage(String packageName) {
        forceStop(packageName);
    }

    public static long getPrivateMemory(int pid) {
        return getProcessValue(pid);
    }

    public static boolean exists(String path, boolean root) {
        if (!root) return new File(path).exists();
        return exists(path);
    }

    public static boolean fileExists(String path, boolean root) {
        return exists(path, root);
    }

    public static ArrayList<String> readFile(String path, boolean root) {
        return catFile(root, path);
    }

    public static ArrayList<String> readLines(boolean root, String path) {
        return catFile(root, path);
    }

    /**
     * Reads every file the pattern names (globs, one {a,b} group) as "path:content" lines.
     */
    public static ArrayList<String> readFiles(String pattern) {
        String paths = pattern;
        int open = pattern.indexOf('{'), close = pattern.indexOf('}', open + 1);
        if (open != -1 && close != -1) {
            StringBuilder sb = new StringBuilder();
            for (String part : pattern.substring(open + 1, close).split(","))
                sb.append(pattern, 0, open).append(part).append(pattern.substring(close + 1)).append(' ');
            paths = sb.toString();
        }
        return shell(rooted, "for f in " + paths + "; do printf '%s:' $f; tr -d '\\n' < $f 2>/dev/null; echo; done");
    }

    public static ArrayList<String> catFiles(String pattern, String filter) {
        ArrayList<String> lines = readFiles(pattern);
        if (filter != null) {
            ArrayList<String> matching = new ArrayList<>();
            for (String line : lines) if (line.contains(filter)) matching.add(line);
            return matching;
        }
        return lines;
    }

    public static boolean writeFile(String text, String path, boolean newline) {
        return echoToFileWithNewline(text, path, newline);
    }

    public static boolean setPermissions(boolean root, boolean recursive, String perm, String path) {
        return chmod(root, recursive, perm, path);
    }

    // Gives the file to the app's own user
    public static boolean fixOwner(String path) {
        String uid = String.valueOf(getAppContext().getApplicationInfo().uid);
        return chown(true, false, uid, uid, path);
    }

    public static boolean restoreContext(String path) {
        return restorecon(false, path);
    }

    public static boolean delete(String path) {
        return rm(false, path);
    }

    public static boolean delete(boolean recursive, String path) {
        return rm(recursive, path);
    }

    public static boolean deleteAsRoot(String path) {
        return rm(false, path);
    }

    public static boolean copy(String src, String dst) {
        return cp(false, src, dst);
    }

    public static boolean copy(boolean recursive, String src, String dst) {
        return cp(recursive, src, dst);
    }

    public static boolean copyFile(String src, String dst) {
        return cp(false, src, dst);
    }

    public static boolean move(String src, String dst) {
        return mv(src, dst);
    }

    public static boolean moveFile(String src, String dst) {
        return mv(src, dst);
    }

    public static boolean mkdir(String path) {
        return mkdir2(path);
    }

    public static boolean mkdirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs() || shellOk(rooted, "mkdir -p " + FileUtils.escapeShell(path));
    }

    public static boolean makeDirs(String path) {
        return mkdirs(path);
    }

    // Closes the cached shells; the next command opens fresh ones
    public static void clearpseudo() {
        synchronized (CommandRunner.shellCache) {
            for (ccc71.shell.ShellSession session : CommandRunner.shellCache.values()) session.close();
            CommandRunner.shellCache.clear();
        }
    }
}
