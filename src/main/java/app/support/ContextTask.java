package app.support;

import android.content.Context;
import android.content.Intent;

import lib3c.overlay.widget.service.lib3c_overlay_widget_receiver;
import lib3c.overlay.widget.service.lib3c_overlay_widget_service;

/**
 * Posted task on a context; kind 2 restarts the overlay widget service so that it shows the
 * current settings (it stays stopped when the overlay is no longer required).
 */
public final class ContextTask implements Runnable {
    public final Context context;
    public final int kind;

    public ContextTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            context.stopService(new Intent(context, lib3c_overlay_widget_service.class));
            new lib3c_overlay_widget_receiver().updateService(context);
        }
    }
}
