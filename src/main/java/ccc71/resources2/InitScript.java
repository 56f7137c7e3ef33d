/*
 * Installs a script whose text comes from a subclass's getScript into a boot-script directory
 * using root file commands. getScriptDir picks /su/su.d/ when it exists, else /system/etc/init.d/,
 * and caches the choice and the usingSu flag in static fields that every instance shares. install
 * writes the text to a temporary file in the app's data directory and copies it into place as
 * 99_at_fw with mode 755. It then reports success by checking the target file. The static lock
 * serializes install and isInstalled across all instances.
 */
package ccc71.resources2;

import android.content.Context;

import app.util.CommonUtils;
import ccc71.shell.CommandRunner;
import ccc71.storage.FileEntry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import lib3c.lib3c_root;

public abstract class InitScript {
    public static final Object lock = new Object();
    public static String scriptDir = null;
    public static Boolean usingSu = false;
    public Context context = null;
    public String scriptPath = null;

    public abstract String getScript();

    public InitScript(Context context2) {
        this.context = context2;
        // Calling getScriptDir here fills the static scriptDir and usingSu before install reads
        // usingSu.
        this.scriptPath = getScriptDir() + "99_at_fw";
    }

    public static String getScriptDir() {
        // The directory is probed once per process; later calls return the cached choice even if
        // /su/su.d appears or disappears.
        if (scriptDir == null) {
            FileEntry suDir = CommonUtils.resolveFile("/su/su.d");
            if (suDir.exists()) {
                scriptDir = "/su/su.d/";
                usingSu = true;
            } else {
                scriptDir = "/system/etc/init.d/";
                usingSu = false;
            }
        }
        return scriptDir;
    }

    public boolean install() {
        String script = getScript();
        synchronized (lock) {
            if (script != null) {
                try {
                    // The text is written with plain file IO into the app's own data directory,
                    // then copied to the target by lib3c_root.
                    File tmpFile = new File(this.context.getApplicationInfo().dataDir + "/at_script.tmp");
                    BufferedWriter writer = new BufferedWriter(new FileWriter(tmpFile), 256);
                    try {
                        writer.write(script);
                    } finally {
                        writer.close();
                    }
                    // Only the init.d case remounts the target's filesystem writable, and back to
                    // read-only after the copy; the su.d path is written as is.
                    if (!usingSu.booleanValue()) {
                        lib3c_root.remount(this.scriptPath, true);
                    }
                    lib3c_root.cp(false, tmpFile.getAbsolutePath(), this.scriptPath);
                    lib3c_root.chmod(false, true, "755", this.scriptPath);
                    lib3c_root.rm(false, tmpFile.getAbsolutePath());
                    if (!usingSu.booleanValue()) {
                        lib3c_root.remount(this.scriptPath, false);
                    }
                } catch (IOException e) {
                    // the result is decided by the check below
                }
            }
        }
        // The result comes from this check, not from the write: true only if the target file
        // exists and su is available. So an IOException or a null script still gives true when a
        // file is already in place.
        FileEntry scriptFile = CommonUtils.resolveFile(this.scriptPath);
        return scriptFile.exists() && CommandRunner.suAvailable;
    }

    public boolean isInstalled() {
        boolean z;
        synchronized (lock) {
            File f = new File(this.scriptPath);
            // Uses a plain File check without resolveFile, under the same lock as install.
            z = f.exists() && f.exists();
        }
        return z;
    }
}
