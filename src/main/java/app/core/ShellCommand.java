package app.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import ccc71.shell.ShellSession;

import lib3c.lib3c_root;

/**
 * Runs commands in shared long-lived shells, keyed "<type>_su" or "<type>_sh", such as "main_su"
 * or "spare_sh".
 */
public final class ShellCommand {
    public static final HashMap<String, ShellSession> sShells = new HashMap<>();

    public boolean fromCache;
    public final boolean useSu;
    public String command;
    public final ArrayList<String> output = new ArrayList<>();
    public ShellSession shell;
    public static int suAttempts = 0;
    public final boolean isOwned;

    public ShellCommand(String command) {
        this(command, lib3c_root.rootAvailable);
    }

    public synchronized void startShell(String type, boolean su, boolean cache) {
        shell = new ShellSession();

        // When the root service is used, no process is started and nothing is stored in sShells.
        // Only the name is set.
        if (cache && !fromCache && su && lib3c_root.isLibraryOk()) {
            shell.command = type;
            lib3c_root.rootAvailable = lib3c_root.hasRoot();
            return;
        } else if (su) {
            // After 5 su starts that leave no running shell, no further attempts are made. The
            // static counter resets on success.
            if (suAttempts++ < 5) {
                Log.w("3c.lib", "Loading SU shell - " + this);
                lib3c_root.rootAvailable = shell.start(type, true);
                if (shell.isRunning()) {
                    suAttempts = 0;
                }
            } else {
                Log.w("3c.lib", "Max attempt to load SU shell reached - ");
            }
        } else {
            Log.d("3c.lib", "Loading shell");
            shell.start(type, false);
        }
        // Stored even if the start failed, replacing any earlier entry for the key.
        sShells.put(type + "_" + (su ? "su" : "sh"), shell);
    }

    public ShellCommand(String command, boolean su) {
        isOwned = true;
        this.command = command;
        useSu = su;

        // Lookup and start happen under one lock so concurrent runners don't both start the same
        // shell.
        synchronized (sShells) {
            ShellSession a = sShells.get("main_" + (useSu ? "su" : "sh"));
            shell = a;
            if (a == null || !a.isRunning()) {
                startShell("main", su, true);
            } else if (shell.busy) {
                a = sShells.get("spare_" + (useSu ? "su" : "sh"));
                shell = a;
                if (a == null || !a.isRunning()) {
                    startShell("spare", su, true);
                }
            }
        }
    }

    public ShellCommand runCommand(int wait_time) {
        boolean fromShell;
        // Tries the root service first. On success the shell is not used at all.
        if (!fromCache && useSu) {
            ArrayList<String> r = lib3c_root.runScriptWithTimeout(true, command);
            if (r != null) {
                output.addAll(r);
                command = null;
                return this;
            }
        }

        // Commands on the same shell run one at a time.
        synchronized (shell) {
            ArrayList<String> out = new ArrayList<>();
            fromShell = false;
            try {
                // Ensures a trailing newline so the shell executes the line. An empty command
                // stays empty.
                if (command.length() > 0 && command.charAt(command.length() - 1) != '\n') {
                    command = String.valueOf(command) + '\n';
                }

                if (!shell.isRunning()) {
                    // Restarted without the cache so a real process is started.
                    synchronized (sShells) {
                        startShell(shell.command, useSu, false);
                    }
                }

                if (shell.isRunning()) {
                    Log.v("3c.lib", "Running cmd (" + useSu + "):" + command);

                    shell.execute(command, out, wait_time, fromShell & isOwned, null);
                }

                // done with that command
                command = null;

                if (out.size() != 0) {
                    synchronized (output) {
                        output.addAll(out);
                    }
                }
            } catch (Exception e) {
                // Partial output from 3c.jar commands is kept. The shell is always closed and a
                // failure line appended, so the next run restarts it.
                if (command != null && command.contains("3c.jar") && out.size() != 0) {
                    output.addAll(out);
                } else {
                    Log.e("3c.lib", "Failed to run command (" + useSu + ")", e);
                }
                shell.close();
                output.add("Failed to run command");
            }
            Log.v("3c.lib", "Done running cmd (" + useSu + ")");
            command = null;
            return this;
        }
    }

    @Override
    public final void finalize() throws Throwable {
        // Warns when a runner was built but never run.
        if (command != null) {
            Log.e("3c.lib", "at_shell_runner never used to run command " + command);
        }
        super.finalize();
    }

    public void run() {
        runCommand(15000);
    }
}
