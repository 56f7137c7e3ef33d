/*
 * Runs one shell command, as root or not, and collects its output lines in output. Root commands
 * first go through lib3c_root unless preferLib or runAsScript is set. Other commands are written
 * to a ShellSession from the static shellCache, keyed by purpose and shell kind such as main_su or
 * spare_sh. The constructor picks the main session, or the spare one when main is busy, opening
 * either if absent or stopped. Callers construct the runner, set its flags, then call execute or
 * run; the command string is consumed and set to null.
 */
package ccc71.shell;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import lib3c.lib3c_root;

/**
 * A class to run a shell command and return the output
 */
public class CommandRunner {
    public interface OutputListener {
        // note: callback in current thread
        void onOutput(String line);
    }

    public String command;
    public ShellSession shell;
    public final ArrayList<String> output = new ArrayList<>();
    /**
     * When true, lines read from the shell are dropped instead of added to output; the failure
     * line is still added on error.
     */
    public boolean discardOutput = false;
    public boolean trackOutput = true;
    /**
     * Shared by every runner: counts root shell start attempts since the last success and caps
     * them at five.
     */
    public static int failureCount = 0;
    public final static HashMap<String, ShellSession> shellCache = new HashMap<>();
    public boolean useSu;
    /**
     * Static and updated by each openShell, so it reflects the last root probe made by any runner.
     */
    public static boolean suAvailable = true;
    public boolean preferLib = false;
    /**
     * Set for a script the library could not run: it goes to the shell, wrapped in sh -c "..."
     * (its "$" come escaped for that quoting).
     */
    public boolean runAsScript = false;

    public CommandRunner(String _command, boolean _su) {
        command = _command;
        useSu = _su;
        String id = "main_" + (useSu ? "su" : "sh");
        // Lookup and opening happen under the cache lock so two runners do not both start a main
        // shell.
        synchronized(shellCache) {
            shell = shellCache.get(id);
            if (shell == null || !shell.isRunning())
                openShell("main", _su, true);
            else {
                if (shell.busy) {
                    id = "spare" + (useSu ? "_su" : "_sh");
                    shell = shellCache.get(id);
                    if (shell == null || !shell.isRunning())
                        openShell("spare", _su, true);
                }
            }
        }
    }

    public CommandRunner execute(int timeout) {
        // Library path for root: a null result falls through to the shell path; the timeout is not
        // passed to it.
        if (!preferLib && !runAsScript && useSu) {
            ArrayList<String> output = lib3c_root.runScriptWithTimeout(true, command);
            if (output != null) {
                this.output.addAll(output);
                command = null;
                return this;
            }
        }

        if (runAsScript)
            command = "sh -c \"" + command + "\"";
        // Holding the session lock keeps other runners from interleaving commands on the same
        // shell.
        synchronized(shell) {
            ArrayList<String> lines = new ArrayList<>();
            try {
                // A trailing newline is needed for the shell to run the line; an empty command is
                // sent as is.
                if (!command.isEmpty() && command.charAt(command.length() - 1) != '\n')
                    command += "\n";

                // if the process has exited, reload it
                if (!shell.isRunning()) {
                    synchronized (shellCache) {
                        // Reopens under the session's stored purpose with useLib false, so a real
                        // process is started even when the library is usable.
                        openShell(shell.command, useSu, false);
                    }
                }
                // If reopening failed the command is skipped, leaving output unchanged with no
                // error line.
                if (shell.isRunning())
                    shell.execute(command, lines, timeout, trackOutput & false, null);
                command = null;
                if (!discardOutput && lines.size() != 0) {
                    synchronized (output) {
                        output.addAll(lines);
                    }
                }
            } catch (Exception ex) {
                // command is still set here when shell.execute threw, for example on a time-out,
                // so partial lines from 3c.jar commands are kept; in every case the session is
                // closed and a failure line is appended.
                if (command != null && command.contains("3c.jar") &&
                    lines.size() != 0) {
                    output.addAll(lines);
                } else {
                    Log.e("3c.lib", "Failed to run command (" + useSu + ")", ex);
                }
                shell.close();
                output.add("Failed to run command");
            }
            command = null;
            return this;
        }
    }

    public CommandRunner run(int timeout) {
        return execute(timeout);
    }

    /**
     * Returns the live list itself, not a copy; the lock covers only the read of the reference.
     */
    public ArrayList<String> getOutput() {
        synchronized (output) {
            return output;
        }
    }

    public final synchronized boolean openShell(String purpose, boolean root, boolean useLib) {
        shell = new ShellSession();
        // With the library usable for root, no process is started and the session is not cached;
        // only its purpose is recorded, and root availability comes from the library.
        if (useLib && !preferLib && root && lib3c_root.isLibraryOk()) {
                shell.command = purpose;
                suAvailable = lib3c_root.hasRoot();
                return suAvailable;
            }
            else {
                if (root) {
                    // Post-increment: attempts 1 to 5 run, and later ones are skipped until a
                    // started shell resets the count to 0.
                    if (failureCount++ < 5) {
                        Log.w("3c.lib", "Loading SU shell - " + this, new Exception());
                        suAvailable = shell.start(purpose, true);
                        if (shell.isRunning())
                            failureCount = 0;
                    } else {
                        Log.w("3c.lib", "Max attempt to load SU shell reached - ");
                    }
                } else {
                    shell.start(purpose, false);
                }
                // Cached even when start failed, so the next constructor finds it not running and
                // opens again.
                String id = purpose + "_" + (root ? "su" : "sh");
                shellCache.put(id, shell);
            }
            return suAvailable;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
