package lib3c.battery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;

import app.core.Preconditions;
import app.core.ServiceHandler;

@SuppressLint("Registered")
public class lib3c_stats_service extends android.app.Service
{
	public Messenger messenger;
	
	@Override
    public IBinder onBind(Intent intent)
	{
		if (messenger == null) {
			// Handler type 3 keeps the service itself as its context, not the application context.
			ServiceHandler handler = new ServiceHandler(Looper.getMainLooper(), 3);
			handler.context = this;
			messenger = new Messenger(handler);
		}
		return messenger.getBinder();
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		// Clearing the messenger makes the next bind create a new handler.
		messenger = null;
		
		stopSelf();

		// Don't request onRebind
		return false;
	}

	// Checks that a mipmap resource can be loaded
	public static void ensureMipmap(Context ctx, int id) {
		// A missing resource throws; both a throw and a null drawable are logged and
		// reported.
		try {
			if (ctx.getDrawable(id) == null) {
				Log.e("3c.stats", "Cannot get mipmap from resource " + id);
				Preconditions.onMissingResource(ctx, id);
			}
		} catch (Exception e) {
			Log.e("3c.stats", "Cannot get mipmap from resource " + id, e);
			Preconditions.onMissingResource(ctx, id);
		}
	}
}
