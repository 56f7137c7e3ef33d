/*
 * Keeps one broadcast receiver registered on a context while the monitor is started or has
 * listeners, and passes state values on to its listener set. startListening sets the registered
 * flag and then calls updateReceiverRegistration, which creates a BroadcastForwarder and registers
 * it with the filter, or unregisters and drops it once the flag is clear and no listeners remain.
 * Subclasses implement onBroadcast, which the forwarder calls for each received intent.
 */
package broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import ccc71.state.StateSource;

import java.util.HashSet;
import java.util.Set;

public abstract class BroadcastStateMonitor<StateT>
{
    public final StateSource stateSource;
    public final IntentFilter filter;
    public final Context context;

    public final Set<StateListener<StateT>> listeners;
    public BroadcastForwarder receiver;
    public volatile boolean registered;

    public BroadcastStateMonitor(StateSource stateSource, IntentFilter filter, Context context)
    {
        listeners = new HashSet<>();
        receiver = null;
        registered = false;

        this.stateSource = stateSource;
        this.filter = filter;
        Context applicationContext = context.getApplicationContext();
        // The application context is preferred; the passed context is used only when
        // getApplicationContext returns null.
        this.context = (applicationContext == null) ? context : applicationContext;
    }

    /**
     * Handles a received broadcast.
     */
    public abstract void onBroadcast(Context context, Intent intent);

    /**
     * Registers the receiver while listening or listeners are present, and unregisters it otherwise.
     */
    public final void updateReceiverRegistration()
    {
        // The null check on receiver keeps repeated calls from registering a second forwarder.
        if ((registered || !listeners.isEmpty()) && receiver == null)
        {
            receiver = new BroadcastForwarder(this);
            context.registerReceiver(receiver, filter);
        }

        if (!registered && listeners.isEmpty() && receiver != null)
        {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Notifies all registered listeners that the {@code State} has changed.
     */
    public final synchronized void notifyListeners(StateT state)
    {
        // Iterating over a copy lets a listener change the set during its own callback without
        // disturbing this loop.
        for (final StateListener<StateT> listener : new HashSet<>(listeners))
        {
            listener.onStateChanged(state);
        }
    }

    /**
     * Starts listening for the {@code State}.
     */
    public final synchronized void startListening()
    {
        registered = true;
        updateReceiverRegistration();
    }
}
