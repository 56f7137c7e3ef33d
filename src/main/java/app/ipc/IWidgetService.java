/*
 * Defines a Binder IPC contract for widget work: refreshing one widget by ID, reloading a
 * scheduler, scheduling a refresh, setting a named toggle flag, and fetching a widget's
 * RemoteViews. Stub is the service-side base class, and its onTransact reads each transaction code
 * and calls the matching abstract method, which a subclass implements. asInterface gives callers
 * either the local Stub or a Proxy. The Proxy writes the interface token and arguments into a
 * Parcel, calls transact with the matching code, then reads the exception status and any result.
 * Both sides must agree on the codes and on the order in which fields are written and read.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.widget.RemoteViews;

/**
 * Interface for IPC to work with widgets
 */
@SuppressWarnings("javadoc")
public interface IWidgetService extends IInterface  {
	/**
	 * Called to make the service update a widget
	 * 
	 * @param id the widget ID to refresh
	 */
	public void refreshWidget(int id) throws RemoteException;

	public void reloadScheduler() throws RemoteException;

	public abstract static class Stub extends Binder implements IWidgetService {
		/**
		 * Every Proxy call writes this token first, enforceInterface checks it on the Stub side,
		 * and it is the reply to INTERFACE_TRANSACTION, so peers holding a different value cannot
		 * talk to each other.
		 */
		private static final String DESCRIPTOR = "lib3c.services.widgets_service_interface";

		public Stub() {
			// Registers this object under DESCRIPTOR so that queryLocalInterface finds it in the
			// same process, which asInterface relies on to avoid building a Proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast a Binder object into a widget service interface,
		 * generating a proxy if needed.
		 */
		public static IWidgetService asInterface(IBinder obj) {
			if (obj == null)
				return null;

			// In-process, this returns the Stub itself and calls skip marshalling; for a binder
			// from another process it returns null and the binder is wrapped in a Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IWidgetService)
				return (IWidgetService)iin;

			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		public static class Proxy implements IWidgetService {
			public IBinder remote;
			
			public Proxy(IBinder binder) {
				remote = binder;
			}
			
			@Override
			public void refreshWidget(int id) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(id);
					// Flags 0 makes the call synchronous, and readException rethrows any exception
					// the service wrote into the reply, which is why even void calls need a reply
					// parcel.
					remote.transact(TRANSACTION_updateWidget, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Recycling in finally returns both pooled parcels even when transact or
					// readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}
			
			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void reloadScheduler() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_resetWidgets, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void scheduleRefresh() {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_refreshWidgets, _data, _reply, 0);
					_reply.readException();
				} catch (RemoteException e) {
					// the remote service is gone, nothing to refresh
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void refreshToggleWidget(String flag, boolean state) {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(flag);
					// The boolean travels as an int, 1 or 0, and onTransact decodes it with != 0.
					_data.writeInt(state ? 1 : 0);
					remote.transact(TRANSACTION_setWidgetFlag, _data, _reply, 0);
					_reply.readException();
				} catch (RemoteException e) {
					// the remote service is gone, nothing to update
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public RemoteViews createRemoteViews(int id) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				RemoteViews result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(id);
					remote.transact(TRANSACTION_getWidgetViews, _data, _reply, 0);
					_reply.readException();
					// The reply carries a presence int before the object: 0 means the service
					// returned null, and any other value means a parcelled RemoteViews follows,
					// mirroring writeInt(1)/writeInt(0) in onTransact.
					if (0 != _reply.readInt()) {
						result = RemoteViews.CREATOR.createFromParcel(_reply);
					} else {
						result = null;
					}
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				
				return result;
			}
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			// Codes not handled here fall through to Binder.onTransact at the end.
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_updateWidget: {
				data.enforceInterface(DESCRIPTOR);
				int id = data.readInt();
				refreshWidget(id);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_resetWidgets: {
				data.enforceInterface(DESCRIPTOR);
				reloadScheduler();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_refreshWidgets: {
				data.enforceInterface(DESCRIPTOR);
				scheduleRefresh();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setWidgetFlag: {
				data.enforceInterface(DESCRIPTOR);
				// Java evaluates arguments left to right, so the string is read before the int,
				// matching the write order in refreshToggleWidget.
				refreshToggleWidget(data.readString(), data.readInt() != 0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getWidgetViews: {
				data.enforceInterface(DESCRIPTOR);
				int id = data.readInt();
				RemoteViews result = createRemoteViews(id);
				// The status must be written before the result so that the Proxy's readException
				// consumes it before reading the presence int.
				reply.writeNoException();
				if (null != result) {
					reply.writeInt(1);
					result.writeToParcel(reply,
							Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}

				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * The codes are consecutive offsets from FIRST_CALL_TRANSACTION, and both Proxy and Stub
		 * use these constants, so renumbering or reordering them changes the wire protocol for
		 * peers built separately.
		 */
		static final int TRANSACTION_updateWidget = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_resetWidgets = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_refreshWidgets = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_setWidgetFlag = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_getWidgetViews = IBinder.FIRST_CALL_TRANSACTION + 4;
	}

	public void refreshToggleWidget(String flag, boolean state);

	public void scheduleRefresh();

	public RemoteViews createRemoteViews(int id) throws RemoteException;
}
