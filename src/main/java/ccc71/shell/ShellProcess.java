package ccc71.shell;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A started shell process with its three streams.
 */
public class ShellProcess {
    public final Process process;
    public final OutputStream stdin;
    public final InputStream stdout;
    public final InputStream stderr;

    public ShellProcess(Process process) {
        this.process = process;
        stdin = process.getOutputStream();
        stdout = process.getInputStream();
        stderr = process.getErrorStream();
    }

    // Runtime.exec splits the string on whitespace, so arguments cannot contain spaces or quoting.
    public static ShellProcess exec(String command) throws java.io.IOException {
        return new ShellProcess(Runtime.getRuntime().exec(command));
    }

    /**
     * Waits for the process to end and returns its exit code, -1 when interrupted.
     */
    public int exitCode() {
        try {
            return process.waitFor();
        } catch (InterruptedException e) {
            return -1;
        }
    }

    public void terminate() {
        process.destroy();
    }

    public void close() {
        try {
            stdin.close();
        } catch (Exception ignored) {
        }
        process.destroy();
    }
}
