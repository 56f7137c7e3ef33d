package app.core;

/**
 * Runs CpuControl.grantWritePermission off the main thread.
 */
public final class GrantPermissionThread extends Thread {
    public final CpuControl control;
    public final StringBuilder command;

    public GrantPermissionThread(CpuControl control, StringBuilder command) {
        this.control = control;
        this.command = command;
    }

    @Override
    public final void run() {
        control.grantWritePermission(command.toString());
    }
}
