package app.core;

/**
 * Handle that can be disposed.
 */
public
interface Disposable {
    /**
     * NamedDispatcher.schedule returns this handle for delayed work.
     */
    void dispose();
}
