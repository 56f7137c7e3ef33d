package app.core;

/**
 * The state of a task or continuation that has no result yet.
 */
public interface IncompleteState {
}
