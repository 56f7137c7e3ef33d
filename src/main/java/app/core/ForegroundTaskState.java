package app.core;

/**
 * Marks a progress task's owner that asks the progress service to run in the foreground.
 */
public interface ForegroundTaskState {
}
