/*
 * A bound service that hands clients a Messenger backed by a ServiceHandler built with 1 on the
 * main looper and given the application context. The messenger is created on the first bind, then
 * dropped and the service stopped once every client has unbound.
 */
package lib3c.battery;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

import app.core.ServiceHandler;

@SuppressLint("Registered")
public class at_gather_stats extends Service
{
    public Messenger messenger;

    @Override
    public IBinder onBind(Intent intent)
    {
        // Reused across binds until onUnbind clears it.
        if (messenger == null) {
            ServiceHandler handler = new ServiceHandler(Looper.getMainLooper(), 1);
            handler.context = getApplicationContext();
            messenger = new Messenger(handler);
        }
        return messenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        messenger = null;

        stopSelf();

        // Don't request onRebind
        return false;
    }
}
