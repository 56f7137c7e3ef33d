package app.core;

/**
 * A task recorder that keeps a record of killed processes.
 */
public interface KillRecorder {
    void recordKill(String processName) throws Exception;
}
