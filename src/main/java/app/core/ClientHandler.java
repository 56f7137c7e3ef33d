package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import lib3c.service.auto_kill.lib3c_force_stop_service;

/**
 * Messages to the force-stop service. Mode 0: a client registers its messenger (replyTo), which
 * the accessibility service notifies when a force stop is done.
 */
public final class ClientHandler extends Handler {
    public final int mode;

    public ClientHandler(Looper looper, int mode) {
        super(looper);
        this.mode = mode;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (mode == 0 && msg.replyTo != null) {
            lib3c_force_stop_service.clientMessenger = msg.replyTo;
        }
    }
}
