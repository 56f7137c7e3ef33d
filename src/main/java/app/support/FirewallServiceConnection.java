/*
 * Binds to the firewall service when constructed and blocks the constructing thread for up to one
 * second while the connection callback runs. onServiceConnected stores the interface in firewall
 * and notifies the waiting thread. Callers read firewall after construction, and it is null if
 * binding failed, timed out, or later disconnected.
 */
package app.support;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import androidx.annotation.NonNull;

import app.util.CommonUtils;

public final class FirewallServiceConnection implements ServiceConnection {
    public final Context context;
    /**
     * Null until a connection arrives. It is set back to null on disconnect or when a null binder
     * is received.
     */
    public FirewallInterface firewall;

    /**
     * Constructor
     *
     * @param owner the activity for context
     */
    public FirewallServiceConnection(final Activity owner) {
        // The binding uses the application context, not the activity passed in.
        context = owner.getApplicationContext();

        Intent intent = new Intent("help");
        // If the service class is found in this app, an in-package component is used. Otherwise
        // the intent names the same class inside the separate firewall package.
        try {
            // service class bundled in this package
            intent.setClass(context, Class.forName("lib3c.service.firewall.lib3c_firewall_service"));
        } catch (@NonNull final ClassNotFoundException e) {
            // service provided by a separate package
            intent.setClassName(PackNames.FIREWALL, "lib3c.service.firewall.lib3c_firewall_service");
        }
        Log.v("3c.services", "Binding to remote firewall service");
        // The wait happens only when binding reported success. It ends on a notify from either
        // callback or after 1000 ms, whichever comes first.
        if (CommonUtils.bindSafely(context, intent, this)) {
            try {
                synchronized (this) {
                    wait(1000);
                }
            } catch (@NonNull final InterruptedException e) {
                Log.e("3c.services", "Failed to receive firewall service", e);
            }
        }
        Log.v("3c.services", "Bound to remote firewall service: " + firewall);
    }

    // Called when the connection with the service disconnects unexpectedly
    @Override
    public final void onServiceDisconnected(final ComponentName className) {
        Log.w("3c.services", "Disconnected from remote firewall service");
        firewall = null;
        synchronized (this) {
            // Wakes a constructor that may still be waiting, so it doesn't wait out the full
            // second.
            notify();
        }
    }

    @Override
    public final void onServiceConnected(final ComponentName className, final IBinder obj) {
        Log.v("3c.services", "Connected to remote firewall service");
        if (obj == null) {
            firewall = null;
        } else {
            // use the local implementation when in the same process, else a proxy
            IInterface local = obj.queryLocalInterface("lib3c.services.firewall_interface");
            // For a binder in another process, queryLocalInterface returns null and a proxy wraps
            // the binder.
            firewall = local instanceof FirewallInterface
                    ? (FirewallInterface) local
                    : new FirewallInterface.FirewallStub.Proxy(obj);
        }
        synchronized (this) {
            notify();
        }
    }
}
