package app.core;

/**
 * Disposes the completion handlers of all nodes of an awaitAll, when it is cancelled or failed.
 */
public final class DisposeHandlers implements CompletionHandler {
    public final AwaitAllNode[] nodes;

    public DisposeHandlers(AwaitAllNode[] nodes) {
        this.nodes = nodes;
    }

    public void disposeAll() {
        for (AwaitAllNode node : nodes) {
            if (node != null && node.handle != null) node.handle.dispose();
        }
    }

    @Override
    public void invoke(Throwable cause) {
        disposeAll();
    }
}
