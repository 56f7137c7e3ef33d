/*
 * Application class that, after the base fork report, starts the background services it needs and
 * wires up the receivers. The auto-kill service starts only when it reports itself enabled. The
 * logcat service starts only when it reports that it is needed. The widget, notification and
 * overlay-widget receivers are initialized on every call, whatever happened with the services.
 */
package ccc71.tm;

import android.content.Intent;

import app.core.AppUtils2;

import lib3c.app.task_manager.auto_kill_service;
import lib3c.application.lib3c_application;
import lib3c.controls.xposed.lib3c_logcat_service;
import lib3c.lib3c_root;
import lib3c.notifications.lib3c_notification_receiver;
import lib3c.overlay.widget.service.lib3c_overlay_widget_receiver;
import lib3c.widgets.lib3c_widgets_receiver;

public class application extends lib3c_application {

    public application() {
        appConfig = null;
    }

    @Override
    public final void sendForkReport() {
        // The base report runs first, so services start only after it returns.
        super.sendForkReport();

        String rootState = lib3c_root.rootState;
        new auto_kill_service();
        // Each service is started through AppUtils2 with false as the last argument, and only when
        // its own check passes for this application.
        if (auto_kill_service.isEnabled(this))
            AppUtils2.startService(this, new Intent(this, auto_kill_service.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), false);

        if (new lib3c_logcat_service().service_needed(this)) {
            AppUtils2.startService(this, new Intent(this, lib3c_logcat_service.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), false);
        }
        // Fresh receiver instances are created here just to run their initialize with this
        // context.
        new lib3c_widgets_receiver().initialize(this);
        new lib3c_notification_receiver().initialize(this);
        new lib3c_overlay_widget_receiver().initialize(this);
    }
}
