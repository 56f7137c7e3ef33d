/*
 * Obtains a RecorderService: an in-process instance by reflection first, else a bound service
 * waited on for up to one second. When binding succeeds but no service arrives in time, a
 * do-nothing Stub is put in place so callers get an object. Binding failure returns null, and only
 * an interrupted wait can return a connection whose service is still null.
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

public class RecorderServiceConnection implements ServiceConnection {
	/**
	 * The remote recorder service connection.
	 */
	public RecorderService service = null;

	/**
	 * Bind to the lib3c driven recorder service.
	 * 
	 * @param ctx
	 *            the Android context
	 * @return the recorder service connection
	 */
	public static RecorderServiceConnection connect(Context ctx) {
		lib3c_root.isSupported();
		// bind to local service
		try {
			// Uses a no-argument constructor; any failure falls through to binding, and success
			// returns a connection that was never bound.
			Class<?> recorder = Class
					.forName("lib3c.app.task_recorder.services.recorder_server");
			Constructor<?> constructor = recorder.getConstructor();

			RecorderServiceConnection ret = new RecorderServiceConnection();
			ret.service = (RecorderService) constructor.newInstance();
			return ret;
		} catch (Exception e) {
			// use remote service
		}
		Intent recorderIntent = new Intent("recorder");
		try {
			recorderIntent.setClass(ctx,
					Class.forName("lib3c.app.task_recorder.services.recorder_service"));
		} catch (ClassNotFoundException e) {
			// Without the class in this app, the intent targets it in a fixed external package.
			Log.w("3c.services", "No internal remote recorder service");
			// use TR if any
			recorderIntent.setClassName("ccc71.tr",
					"lib3c.app.task_recorder.services.recorder_service");
		}
		// Replaces the action given in the constructor, so the service sees connect rather than
		// recorder.
		recorderIntent.setAction("connect");

			final RecorderServiceConnection ret = new RecorderServiceConnection();
			if (CommonUtils.bindSafely(ctx, recorderIntent, ret)) {
				try {
					synchronized (ret) {
						ret.wait(1000);
						// Substituting a Stub keeps callers from getting null; a later
						// onServiceConnected still replaces it with the real interface.
						if (ret.service == null) {
							Log.e("3c.services", "Failed to connect - use dummy recorder service");
							ret.service = new RecorderService.Stub() {
	
								@Override
								public void setInterval(int seconds) {
								}
								
							};
						}
					}
				} catch (InterruptedException e) {
					// On interruption the connection is returned as is, with service possibly
					// null.
					Log.e("3c.services", "Failed to receive remote service "
							+ ret.service);
				}
			} else {
				Log.w("3c.services", "Failed to bind to remote service");
				// Bind failure returns null without unbinding.
				return null;
			}
			return ret;

	}

	/**
	 * Disconnect from the lib3c recorder service.
	 * 
	 * @param ctx
	 *            the Android context
	 * @param con
	 *            the service connection
	 */
	public static void disconnect(Context ctx,
			RecorderServiceConnection con) {
		if (ctx != null && con != null) {
			try {
				// Errors from unbinding, e.g. for a connection from the reflection path that was
				// never bound, are ignored.
				ctx.unbindService(con);
			} catch (Exception e) {
				// ignore, just close all again
			}
		}
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder binder) {
		// Set before notify so the waiting connect sees it on waking.
		service = RecorderService.Stub.asInterface(binder);
		synchronized (this) {
			this.notify();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		Log.w("3c.services", "Disconnected from remote recorder service");
		// A connect woken here finds null and installs the dummy Stub.
		service = null;
		synchronized (this) {
			this.notify();
		}
	}
};
