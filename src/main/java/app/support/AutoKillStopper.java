package app.support;

import lib3c.service.auto_kill.lib3c_auto_kill_service;

/**
 * Task that stops the auto kill service
 */
public final class AutoKillStopper extends BaseTask {
    public final lib3c_auto_kill_service service;
    
    public AutoKillStopper(lib3c_auto_kill_service s) {
        service = s;
    }
    
    /**
     * Stops the service whatever the restart flag says; the flag is ignored.
     */
    @Override
    public final void onStopRequested(boolean restart) {
        service.stopSelf();
    }
}
