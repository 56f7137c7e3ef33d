package app.core;

/**
 * Receives the file chosen in a list of files.
 */
public abstract class SelectionCallback {
    public abstract void onSelected(AtomicUpdater file);
}
