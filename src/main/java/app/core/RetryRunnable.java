package app.core;

import lib3c.service.auto_kill.lib3c_force_stop_accessibility;
import lib3c.service.auto_kill.lib3c_force_stop_service;

/**
 * Another try of the accessibility force stop, while the same package is still the target. Mode
 * 0 looks again for the force-stop button, mode 1 for the confirm button.
 */
public final class RetryRunnable implements Runnable {
    public final lib3c_force_stop_accessibility service;
    public final String targetPackage;
    public final int retryCount;
    public final int mode;

    public RetryRunnable(lib3c_force_stop_accessibility service, String targetPackage, int retryCount, int mode) {
        this.service = service;
        this.targetPackage = targetPackage;
        this.retryCount = retryCount;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (targetPackage == null || !targetPackage.equals(lib3c_force_stop_service.targetPackage))
            return;
        if (mode == 0) {
            if (service.requestForceStop(service.getRootInActiveWindow()))
                lib3c_force_stop_service.state = 1;
            else
                service.retryFindForceStopButton(retryCount + 1);
        } else {
            if (service.clickOkButton(service.getRootInActiveWindow()))
                lib3c_force_stop_service.state = 2;
            else
                service.retryFindConfirmButton(retryCount + 1);
        }
    }
}
