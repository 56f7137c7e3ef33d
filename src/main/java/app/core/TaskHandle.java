package app.core;

/**
 * A registration (a handler, a scheduled timeout) that can be undone.
 */
public interface TaskHandle {
    void dispose();
}
