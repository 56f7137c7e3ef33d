package app.core;

import lib3c.service.auto_kill.lib3c_auto_kill_service;

/**
 * Answer of a confirmation dialog. Mode 25: the process monitor's kill-all was confirmed, so the
 * kill task runs, force-stopping the listed processes.
 */
public final class ConfirmCallback implements ConfirmListener {
    public final int mode;
    public final Object target;

    public ConfirmCallback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onConfirm(boolean confirmed) {
        switch (mode) {
            case 25:
                if (confirmed) {
                    ProcessFragment fragment = (ProcessFragment) target;
                    lib3c_auto_kill_service.startKillTaskWithOverlay(fragment.getSafeContext(), new ActionCallback(2, fragment), true, false, null);
                }
                break;
        }
    }
}
