/*
 * Started service whose lifetime follows the isServiceRequired answer of the receiver class given
 * by getReceiverClass. onStartCommand runs startWork while required, and otherwise stops itself
 * and hands over to the receiver's updateService. onDestroy schedules a restart when the service
 * is still required.
 */
package lib3c.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import lib3c.lib3c_root;

public abstract class permanent_service extends Service {
    public abstract Class<? extends permanent_receiver> getReceiverClass();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (isRequired()) {
            // restart this service shortly after it was destroyed
            Intent intent = new Intent(this, getClass());
            AlarmManager alarmService = (AlarmManager) getSystemService(ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getService(this, 1, intent, 0);
            // Wakes the device 1000 ms of elapsed time later and starts this service again through
            // a PendingIntent with request code 1.
            alarmService.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent);
        }
        else
            stopWork();
        super.onDestroy();
    }

    public abstract void stopWork();

    public abstract void startWork();

    public final boolean isRequired() {
        try {
            Class<?> klass = getReceiverClass();
            // A fresh receiver is built through its no-argument constructor on each check; if that
            // fails, the service counts as not required and stops.
            permanent_receiver recv = (permanent_receiver) klass.newInstance();
            return recv.isServiceRequired(this);
        }
        catch (Exception e) {
            Log.e("3c.services", "Failed to check service required state", e);
            return false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lib3c_root.initContext(this);

        if (isRequired()) {
            // startWork runs on every start request, so it can be called while work is already
            // running.
            startWork();
            return START_STICKY;
        }
        else {
            stopWork();
            // stopSelf leads to onDestroy, which calls stopWork again when not required, so
            // stopWork must tolerate a second call.
            stopSelf();
            // update service state, to prevent the service from coming back
            try {
                Class<?> klass = getReceiverClass();
                permanent_receiver recv = (permanent_receiver) klass.newInstance();
                recv.updateService(this);
            }
            catch (Exception e) {
                Log.e("3c.services", "Failed to check service required state", e);
            }
            return START_NOT_STICKY;
        }
    }
}
