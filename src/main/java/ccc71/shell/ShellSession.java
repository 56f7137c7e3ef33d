/*
 * Keeps one su or sh process open and runs commands on it by writing to stdin and reading stdout
 * until an end marker echoed after each command. start first launches the shell only to send exit
 * and check the exit code, then launches a second process whose streams are kept. execute is
 * synchronized and sets busy, which CommandRunner reads to pick a spare session. close drops the
 * process and streams, after which isRunning reports false and start may be called again.
 */
package ccc71.shell;

import android.util.Log;

import ccc71.util.FileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * A single shell session connection
 */
public class ShellSession {
    /**
     * One-byte newline used to nudge the shell while waiting for output.
     */
    public static final byte[] NEWLINE_BYTES = {(byte) '\n'};

    /**
     * The shell process
     */
    public ShellProcess process;
    /**
     * Our streams
     */
    public OutputStream stdin;
    public BufferedReader stdout;
    public BufferedReader stderr;
    /**
     * Purpose label set by start; CommandRunner reuses it to reopen a session.
     */
    public String command;
    public boolean busy;

    public void close() {
        if (process != null) {
            process.close();
            process = null;
        }
        stdin = null;
        stdout = null;
        stderr = null;
    }

    /**
     * Does nothing on a closed session; the text is encoded with the platform default charset.
     */
    public void send(String _command) throws IOException {
        if (stdin == null)
            return;
        // write command to stdin
        stdin.write(_command.getBytes());
        stdin.flush();
    }

    /**
     * Execute command and add its output lines (stdout, then stderr) to result
     */
    public synchronized void execute(String _command, ArrayList<String> result, int _timeout_ms, boolean _track_status, CommandRunner.OutputListener listener) throws IOException {
        busy = true;
        if (_command != null)
            send(_command);
        // The leading newline inside the quotes puts the marker on its own line even when the
        // output lacks a final newline; $? carries the command's exit status.
        send("echo \"\nSU_SHELL_OK:$?\"\n");
        if (stdin != null)
            stdin.flush();

        // read stdout until the prompt
        String line;

        // A negative timeout counts as its absolute value but never throws on expiry; zero means
        // no limit, since nothing is subtracted.
        int timeToLive = (_timeout_ms < 0) ? -_timeout_ms : _timeout_ms;

        while (timeToLive >= 0) {
            // ready avoids blocking, so the timeout can be checked between polls; time counts down
            // only while no output is ready.
            if (stdout.ready()) {
                line = stdout.readLine();
                // The marker prefix SU_SHELL_OK: is 12 characters, so for SU_SHELL_OK:0 the length
                // is 13 and substring(12) gives 0; the marker line itself is never added to
                // result.
                if (line.startsWith("SU_SHELL_OK") && line.length() > 12) {
                    // this is the end of the command output
                    int status = 0;
                    if (result.size() > 0) {
                        status = Integer.parseInt(line.substring(12));
                    }
                    break;
                } else if (_track_status && _command != null && _command.contains(" dummy")) {
                    // output of a dummy command is kept like any other line
                }

                if (listener != null)
                    listener.onOutput(line);
                result.add(line);
            } else {
                // no output yet: send a newline and wait
                if (_command == null || result.size() != 0) {
                    stdin.write(NEWLINE_BYTES, 0, 1);
                }

                // a real wait: Robolectric's SystemClock.sleep only moves its clock
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
                // Example: 1000 ms allows eleven idle polls, about 1100 ms, before timeToLive
                // drops to -100.
                if (_timeout_ms != 0)
                    timeToLive -= 100;
            }
        }

        if (timeToLive < 0 && _timeout_ms > 0)
            throw new IOException("Time-out");

        // remove last empty line
        if (result.size() != 0 && result.get(result.size() - 1).equals("")) {
            result.remove(result.size() - 1);
        }

        // get also the stderr words
        while (stderr.ready()) {
            line = stderr.readLine();
            if (line == null || line.length() == 0)
                continue;
            if (listener != null)
                listener.onOutput(line);
            result.add(line);
        }
        busy = false;
    }

    public synchronized boolean start(String id, boolean root) {
        // Does nothing if a process is already held, and then returns true.
        if (!isRunning()) {
            command = id;

            try {
                String command = root ? "su" : "sh";
                // Looks up su or sh in the path; this local command shadows the field.
                String exec = FileUtils.findInPath(command);
                if (exec != null) {
                    // test su access
                    process = ShellProcess.exec(exec);
                    stdin = process.stdin;
                    // The probe shell is told to exit at once so its exit code shows whether
                    // access was granted.
                    send("exit\n");
                    stdin.flush();
                    // wait for stop
                    int exitcode = process.exitCode();
                    // Exit code 1 is logged as refused access; other non-zero codes are logged as
                    // a non-rooted device, and only for root.
                    if (exitcode != 0) {
                        if (exitcode == 1) {
                            Log.w("3c.lib", command + " access refused!");
                        } else if (root) {
                            Log.w("3c.lib", "Non-rooted device!");
                        }
                        close();
                        process = null;
                    } else {
                        // The probe succeeded, so it is closed and a fresh process is started for
                        // real use, with its streams wrapped in buffered readers.
                        process.close();
                        process = ShellProcess.exec(exec);
                        stdin = process.stdin;
                        stdout = new BufferedReader(new InputStreamReader(
                                process.stdout), 2048);
                        stderr = new BufferedReader(new InputStreamReader(
                                process.stderr), 128);
                    }
                } else
                    Log.w("3c.lib", command + " binary not found, non-rooted device!");
            } catch (Exception ex) {
                Log.e("3c.lib", "Cannot start " + (root ? "root" : "user") + " shell!", ex);
                close();
            }
        }
        return isRunning();
    }

    /**
     * Only checks that a process object is held; a process that exited on its own still counts as
     * running until close.
     */
    public boolean isRunning() {
        return process != null;
    }
}
