package app.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import app.util.CommonUtils;

import java.lang.reflect.Constructor;

import lib3c.lib3c_root;

public class WidgetsServiceConnection implements ServiceConnection {
	/**
	 * The remote widgets service connection.
	 */
	public IWidgetService service = null;

	/**
	 * Connect to the lib3c widgets service.
	 * 
	 * @param ctx
	 *            the Android context
	 * @return the widget service connection
	 */
	public static WidgetsServiceConnection connect(Context ctx) {
		return connect(ctx, true);
	}

	/**
	 * Connect to the lib3c widgets service.
	 * 
	 * @param ctx
	 *            the Android context
	 * @param localFirst
	 *            true to try local server first
	 * @return the widget service connection
	 */
	public static WidgetsServiceConnection connect(Context ctx, boolean localFirst) {
		ctx = ctx.getApplicationContext();

		if (localFirst) {
			lib3c_root.isSupported();
			// bind to local service
			try {
				Class<?> widgets = Class.forName("lib3c.widgets.lib3c_widgets_server");
				Constructor<?> constructor = widgets.getConstructor(Context.class);

				WidgetsServiceConnection ret = new WidgetsServiceConnection();
				ret.service = (IWidgetService) constructor.newInstance(ctx);
				return ret;
			} catch (Exception e) {
				// failed does remote
			}
		}

		Intent recorderIntent = new Intent("widgets");
		try {
			recorderIntent.setClass(ctx, Class.forName("lib3c.widgets.lib3c_widgets_service"));
		} catch (ClassNotFoundException e) {
			// no local implementation anyway
			return null;
		}
			
		recorderIntent.setAction("connect");

		final WidgetsServiceConnection ret = new WidgetsServiceConnection();
		if (CommonUtils.bindSafely(ctx, recorderIntent, ret)) {
			try {
				synchronized (ret) {
					ret.wait(500);
					if (ret.service == null) {
						Log.w("3c.services", "Failed to connect - use dummy widgets service");
						ret.service = new IWidgetService.Stub() {
							@Override
							public void refreshWidget(int widgetId) {
							}
							
							@Override
							public void scheduleRefresh() {
								
							}
							
							@Override
							public void reloadScheduler() {
								
							}

							@Override
							public void refreshToggleWidget(String tag, boolean flags) {
								
							}
							
							@Override
							public RemoteViews createRemoteViews(int widgetId) {
								return null;
							}
						};							
					}
				}
			} catch (InterruptedException e) {
				Log.e("3c.services", "Failed to receive remote service " + ret.service);
			}
		} else {
			Log.w("3c.services", "Failed to bind to remote service");
			return null;
		}
		return ret;
	}

	/**
	 * Disconnect from the lib3c widgets service.
	 * 
	 * @param infoCtx
	 *            the Android context for the app
	 * @param con
	 *            the service connection
	 */
	public static void disconnect(Context infoCtx, WidgetsServiceConnection con) {
		if (infoCtx != null && con != null) {
			try {
				infoCtx.unbindService(con);
			} catch (Exception e) {
				// ignore, just close all again
			}
		}
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder binder) {
		service = IWidgetService.Stub.asInterface(binder);
		synchronized (this) {
			this.notify();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		Log.w("3c.services", "Disconnected from remote widgets service");
		service = null;
		synchronized (this) {
			this.notify();
		}
	}
};
