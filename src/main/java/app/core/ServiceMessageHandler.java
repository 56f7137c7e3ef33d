package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import app.support.LibTask;

import lib3c.ui.progress.lib3c_progress_service;

/**
 * Messages from progress screens, arg1 being the task's hashCode (-1 for the newest task):
 * what=0 makes msg.replyTo the task's client and sends it an update (or closes that screen when
 * the task has ended), what=1 cancels the task,
 * what=2 sends the screen to the background, so its client gets no more updates.
 */
public class ServiceMessageHandler extends Handler {
    public Context context;
    public Class serviceClass;

    public ServiceMessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        ProgressTask task = null;
        synchronized (lib3c_progress_service.tasks) {
            for (Object item : lib3c_progress_service.tasks) {
                if (msg.arg1 == -1 || item.hashCode() == msg.arg1) {
                    task = (ProgressTask) item;
                    break;
                }
            }
        }
        if (task == null) {
            // the task ended before its screen asked: the screen closes
            if (msg.what == 0) {
                try {
                    msg.replyTo.send(Message.obtain(null, 1));
                } catch (RemoteException ignored) {
                }
            }
            return;
        }
        switch (msg.what) {
            case 0:
                task.replyTo = msg.replyTo;
                lib3c_progress_service.sendUpdate(task);
                break;
            case 1:
                task.replyTo = null;
                if (task.state instanceof LibTask) {
                    ((LibTask) task.state).cancel(true);
                }
                break;
            case 2:
                task.replyTo = null;
                break;
        }
    }
}
