package app.core;

import android.content.Context;

import lib3c.app.task_manager.auto_kill_receiver;
import lib3c.service.auto_kill.lib3c_auto_kill_service;

/**
 * Work posted to run later, chosen by mode.
 */
public final class DelayedTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object param;

    public DelayedTask(int mode, Object target, Object param) {
        this.mode = mode;
        this.target = target;
        this.param = param;
    }

    @Override
    public void run() {
        if (mode == 0) {
            // delayed screen-off kill, skipped when the screen came back on meanwhile
            if (!((auto_kill_receiver) target).pending)
                lib3c_auto_kill_service.startKillTaskWithOverlay((Context) param, null, true, false, null);
        }
    }
}
