/*
 * Receives the broadcasts that a BroadcastStateMonitor registers for and passes each context and
 * intent straight to that monitor's onBroadcast, keeping no other state.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class BroadcastForwarder extends BroadcastReceiver
{
    public final BroadcastStateMonitor owner;

    public BroadcastForwarder(BroadcastStateMonitor owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        owner.onBroadcast(context, intent);
    }
}
