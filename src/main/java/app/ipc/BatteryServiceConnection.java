/*
 * Obtains a BatteryService, first by instantiating an in-process class found by reflection, and
 * otherwise by binding to a service. The binding path blocks the calling thread on the connection
 * object until onServiceConnected or onServiceDisconnected notifies it, or one second passes.
 * connect returns null when no service was obtained. disconnect unbinds and ignores errors.
 */
package app.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import app.util.CommonUtils;

import java.lang.reflect.Constructor;

import lib3c.lib3c_root;

public class BatteryServiceConnection implements ServiceConnection {
	/**
	 * The remote BatteryService connection.
	 */
	public BatteryService service;

	/**
	 * Bind to the lib3c battery background service.
	 * 
	 * @param ctx
	 *            the Android context
	 * @return the battery background service connection
	 */
	public static BatteryServiceConnection connect(Context ctx) {
		lib3c_root.isSupported();
		// bind to local service
		try {
			// Any failure here, such as a missing class, no Context constructor, or an instance
			// that is not a BatteryService, falls through to binding; success returns a connection
			// that was never bound.
			Class<?> recorder = Class
					.forName("ccc71.at.receivers.at_service_remote");
			Constructor<?> constructor = recorder.getConstructor(Context.class);

			BatteryServiceConnection ret = new BatteryServiceConnection();
			ret.service = (BatteryService) constructor.newInstance(ctx);
			return ret;
		} catch (Exception e) {
			// use remote service
		}
		// The class is resolved in this app if present; otherwise the intent names the same class
		// in a fixed external package.
		Intent recorderIntent = new Intent("battery");
		try {
			recorderIntent.setClass(ctx,
					Class.forName("ccc71.at.services.at_service"));
		} catch (ClassNotFoundException e) {
			recorderIntent.setClassName("ccc71.bmw.pro",
					"ccc71.at.services.at_service");
		}
		BatteryServiceConnection ret = new BatteryServiceConnection();
		if (CommonUtils.bindSafely(ctx, recorderIntent, ret)) {
			try {
				// Waiting inside the lock pairs with the notify in the callbacks; wait throws
				// IllegalMonitorStateException without the monitor held.
				synchronized (ret) {
					ret.wait(1000);
					// Still null means a timeout or a disconnect notify; the binding is released
					// and null is returned.
					if (ret.service == null) {
						Log.e("3c.services", "Failed to connect - NO dummy battery service");
						disconnect(ctx, ret);
						ret = null;
					}
				}
			} catch (InterruptedException e) {
				// Restores the interrupt flag for the caller; a service that already arrived is
				// still returned.
				Thread.currentThread().interrupt();
				Log.e("3c.services", "Failed to receive remote service "
						+ ret.service, e);
				if (ret.service == null) {
					disconnect(ctx, ret);
					ret = null;
				}
			}
		} else {
			// A fresh Exception is passed only to record the caller's stack in the log.
			Log.e("3c.services", "Failed to bind to remote service from BMW Pro or internally", new Exception());
			ret = null;
		}
		return ret;
	}

	/**
	 * Disconnect from the lib3c battery background service.
	 * 
	 * @param ctx
	 *            the Android context
	 * @param con
	 *            the service connection
	 */
	public static void disconnect(Context ctx,
			BatteryServiceConnection con) {
		if (ctx != null && con != null) {
			try {
				// Unbinding a connection that was never bound, as on the reflection path, can
				// throw; errors are ignored so any result of connect can be passed here.
				ctx.unbindService(con);
			} catch (Exception e) {
				// ignore, just close all again
			}
		}
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder binder) {
		// The field is set before notify, so the thread waiting in connect finds it when it wakes.
		service = BatteryService.Stub.asInterface(binder);
		synchronized (this) {
			this.notify();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		Log.w("3c.services", "Disconnected from remote battery service "
				+ className);
		// Clearing and then notifying wakes a waiting connect, which sees null and gives up.
		service = null;
		synchronized (this) {
			this.notify();
		}
	}
}
