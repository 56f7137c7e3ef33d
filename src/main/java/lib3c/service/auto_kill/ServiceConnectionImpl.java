package lib3c.service.auto_kill;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Client connection to lib3c_force_stop_service: registers a messenger that the accessibility
 * service notifies, which sets replied, when the force-stop is done.
 */
public class ServiceConnectionImpl implements ServiceConnection {
	public volatile boolean replied;

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Message msg = Message.obtain();
		msg.replyTo = new Messenger(new Handler(Looper.getMainLooper(), m -> {
			replied = true;
			return true;
		}));
		try {
			new Messenger(service).send(msg);
		} catch (RemoteException e) {
			Log.w("3c.auto_kill", "Cannot register with force-stop service", e);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
