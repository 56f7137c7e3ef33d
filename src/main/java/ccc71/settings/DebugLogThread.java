/*
 * Captures logcat output into support/debug.txt under the app data directory on its own thread.
 * The constructor stores the fragment and then starts the thread. runThread first runs logcat -P
 * with this process id and waits for it through exitCode. It then starts logcat -v time, stores
 * that session in the static CommonUtils.shellSession so other code can reach it, and copies its
 * stdout to the file until the stream ends.
 */
package ccc71.settings;

import android.util.Log;

import app.util.CommonUtils;
import ccc71.prefs.AppPrefs;
import app.support.PriorityThread;
import ccc71.util.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import lib3c.ui.settings.fragments.lib3c_help_fragment;

public class DebugLogThread extends PriorityThread {
    public final lib3c_help_fragment helpFragment;

    public DebugLogThread(lib3c_help_fragment helpFragment) {
        super();
        this.helpFragment = helpFragment;
        // start() comes after the field is assigned, so runThread can read helpFragment; creating
        // the object is enough to begin capture.
        start();
    }

    @Override
    public void runThread() {
        String dbgprog = AppPrefs.getDataDirectory(helpFragment.getActivity()) + "/support/debug.txt";
        Log.w("3c.ui", "Preparing debug process");
        FileOutputStream is = null;
        try {
            CommonUtils.execCommand(FileUtils.findInPath("logcat") + " -P '" + android.os.Process.myPid() + "'").exitCode();
            // The session is stored in a shared static and is not cleared here when copying ends.
            CommonUtils.shellSession = CommonUtils.execCommand(FileUtils.findInPath("logcat") + " -v time");
            Log.w("3c.ui", "Started debug process " + CommonUtils.shellSession);

            InputStream in = CommonUtils.shellSession.stdout;
            FileOutputStream fos = is = new FileOutputStream(dbgprog);
            byte[] buf = new byte[1024];
            int read;
            // read returns -1 only when logcat's output closes, so the thread blocks here for as
            // long as the capture runs.
            while ((read = in.read(buf))>=0) {
              fos.write(buf, 0, read);
            }
            in.close();
            Log.w("3c.ui", "Ended debug process " + CommonUtils.shellSession);
        } catch (IOException e) {
            Log.e("3c.ui", "Failed to start debug process " + CommonUtils.shellSession, e);
        } finally {
            // The file is closed in finally so it is released even when reading fails. A close
            // error is ignored because the capture has already stopped.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                }
            }
        }
    }
}
