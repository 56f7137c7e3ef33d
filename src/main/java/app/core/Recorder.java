package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.support.PackNames;
import app.util.CommonUtils;

import java.lang.reflect.Constructor;

/**
 * Gives access to the recorder either through an in-process instance or by binding to the recorder
 * service; local marks the first case.
 */
public final class Recorder implements ServiceConnection {
    public KillRecorder killRecorder;
    public boolean local;

    /**
     * bind to the recorder (called from the UI)
     *
     * @param context Context
     * @return Recorder
     */
    @Nullable
    public static Recorder open(@NonNull final Context context) {
        // local
        try {
            // When the server class is present, it is created directly and no binding happens.
            // Such connections are flagged local, and close skips them.
            Constructor<?> ctor = Class.forName("lib3c.app.task_recorder.services.recorder_server").getConstructor();
            final Recorder conn = new Recorder();
            conn.killRecorder = (KillRecorder) ctor.newInstance();
            Log.d("3c.services", "Returning local recorder service!");
            conn.local = true;
            return conn;
        } catch (@NonNull final Exception e) {
            // cannot instantiate, bind to the service instead
        }

        // Fallback to binding: uses the service class in this package if it loads, otherwise the
        // one in the separate recorder package.
        Intent intent = new Intent("recorder");
        try {
            // local
            intent.setClass(context, Class.forName("lib3c.app.task_recorder.services.recorder_service"));
        } catch (@NonNull final ClassNotFoundException e) {
            // remote
            Log.w("3c.services", "No internal remote recorder service");
            intent.setClassName(PackNames.RECORDER, "lib3c.app.task_recorder.services.recorder_service");
        }
        intent.setAction("connect");
        final Recorder conn = new Recorder();
        Log.v("3c.services", "Binding to remote recorder service");
        // A failed bind returns null. On success the call waits up to one second; if no recorder
        // has arrived by then, a stub whose recordKill does nothing stands in. killRecorder may still be
        // null if the wait is interrupted.
        if (CommonUtils.bindSafely(context, intent, conn)) {
            try {
                synchronized (conn) {
                    // wait releases the monitor, so onServiceConnected can take it and notify.
                    conn.wait(1000);
                    if (conn.killRecorder == null) {
                        Log.e("3c.services", "Failed to connect - use dummy recorder service");
                        conn.killRecorder = new KillRecorder() {
                            @Override
                            public final void recordKill(String processName) {
                                // do nothing
                            }
                        };
                    }
                }
            } catch (@NonNull final InterruptedException e) {
                Log.e("3c.services", "Failed to receive remote service " + conn.killRecorder);
            }
        } else {
            Log.w("3c.services", "Failed to bind to remote service");
            return null;
        }
        Log.v("3c.services", "Binded to remote recorder service");
        return conn;
    }

    /**
     * Disconnect from the recorder (called from the UI)
     *
     * @param context  Context
     * @param recorder Recorder
     */
    public static void close(@Nullable Context context, @Nullable final Recorder recorder) {
        // There is nothing to unbind without a context or a connection, or for an in-process
        // recorder.
        if (context == null)
            return;
        if (recorder == null)
            return;
        if (recorder.local)
            return;
        Log.v("3c.services", "Unbinding from remote recorder service");
        try {
            context.getApplicationContext().unbindService(recorder);
        } catch (Exception e) {
            // not bound
        }
    }

    // Called when the connection with the service disconnects unexpectedly
    @Override
    public final void onServiceDisconnected(final ComponentName className) {
        Log.w("3c.services", "Disconnected from remote recorder service");
        // After a disconnect, killRecorder is null, so users must check it before each call.
        killRecorder = null;
        synchronized (this) {
            notify();
        }
    }

    @Override
    public final void onServiceConnected(final ComponentName className, final IBinder obj) {
        Log.v("3c.services", "Connected to remote recorder service");
        if (obj == null) {
            killRecorder = null;
        } else {
            // use the local implementation when in the same process; a remote one is not called
            IInterface local = obj.queryLocalInterface("lib3c.services.recorder_interface");
            killRecorder = local instanceof KillRecorder
                    ? (KillRecorder) local
                    : null;
        }
        synchronized (this) {
            notify();
        }
    }
}
