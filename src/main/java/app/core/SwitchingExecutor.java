/*
 * Executor whose kind, fixed at construction, decides where runnables go: 0 sends them to the app
 * container's registry executor, 1 runs them on the calling thread and any other value passes them
 * to Proxy.a.
 */
package app.core;

import java.util.concurrent.Executor;

import org.chromium.net.Proxy;

public final class SwitchingExecutor implements Executor {
    public final int kind;

    public SwitchingExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0: {
                AppContainer.getInstance().registry.executor.execute(runnable);
                break;
            }
            case 1: {
                runnable.run();
                break;
            }
            default: {
                Proxy.a(runnable);
            }
        }
    }
}
