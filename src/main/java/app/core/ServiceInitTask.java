package app.core;

import android.content.Intent;
import android.content.IntentFilter;

import lib3c.app.task_manager.auto_kill_receiver;
import lib3c.app.task_manager.auto_kill_service;

/**
 * Registers the service's auto-kill receiver for screen on and off, which only a running
 * receiver can get.
 */
public final class ServiceInitTask {
    public final auto_kill_service service;

    public ServiceInitTask(auto_kill_service service) {
        this.service = service;
    }

    public void execute() {
        if (service.receiver == null) {
            service.receiver = new auto_kill_receiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            service.registerReceiver(service.receiver, filter);
        }
    }
}
