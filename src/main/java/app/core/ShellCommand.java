package app.core;

import ccc71.shell.CommandRunner;

/**
 * A shell command, run as root when su is set.
 */
public class ShellCommand extends CommandRunner {
    public ShellCommand(String command) {
        this(command, false);
    }

    public ShellCommand(String command, boolean su) {
        super(command, su);
    }

    public CommandRunner run() {
        return execute(15000);
    }
}
