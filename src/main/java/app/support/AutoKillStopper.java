package app.support;

import app.core.ResultCallback;
import lib3c.service.auto_kill.lib3c_auto_kill_service;

/**
 * Task that stops the auto kill service
 */
public final class AutoKillStopper extends BaseTask implements ResultCallback {
    public final lib3c_auto_kill_service service;
    
    public AutoKillStopper(lib3c_auto_kill_service s) {
        service = s;
    }
    
    /**
     * Stops the service whatever the result says; the result is ignored.
     */
    @Override
    public final void onResult(boolean result) {
        service.stopSelf();
    }
}
