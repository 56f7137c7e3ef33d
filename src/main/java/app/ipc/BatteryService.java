/*
 * Declares a battery Binder interface with getCount and getHistory, plus the client side that
 * marshals it. asInterface returns a same-process implementation directly or wraps a remote binder
 * in Proxy. Proxy writes the interface token and arguments into a Parcel, sends a fixed
 * transaction code and reads the reply. The remote side must use the same token, codes and
 * argument order.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import lib3c.services.data.lib3c_graphic_history;

public interface BatteryService extends IInterface {

	public int getCount() throws RemoteException;

	public lib3c_graphic_history getHistory(int relative, int battery, long timespan, long offset,
			int left_idx, int right_idx, int encoding) throws RemoteException;

	public static abstract class Stub extends Binder implements
			BatteryService {

		public static class Proxy implements BatteryService {

			public IBinder remote;

			public Proxy(IBinder remote) {
				this.remote = remote;
			}

			public int getCount() throws RemoteException {
				Parcel data = Parcel.obtain(), reply = Parcel.obtain();

				try {
					// The token lets the receiving side check that the call is meant for this
					// interface.
					data.writeInterfaceToken("lib3c.services.battery_service_interface");
					remote.transact(TRANSACTION_getCount, data, reply, 0);
					// Rethrows an exception the remote side wrote into the reply, before the
					// result is read.
					reply.readException();

					return reply.readInt();
				} finally {
					// Both parcels are recycled even when transact or readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			public lib3c_graphic_history getHistory(int relative,
					int battery, long timespan, long offset, int left_idx, int right_idx,
					int encoding) throws RemoteException {
				Parcel data = Parcel.obtain(), reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("lib3c.services.battery_service_interface");
					// Arguments go in this order and width (int, int, long, long, int, int, int);
					// the remote reader must match exactly.
					data.writeInt(relative);
					data.writeInt(battery);
					data.writeLong(timespan);
					data.writeLong(offset);
					data.writeInt(left_idx);
					data.writeInt(right_idx);
					data.writeInt(encoding);

					remote.transact(TRANSACTION_getHistory, data, reply, 0);

					reply.readException();
					// A non-zero leading int flags that a history object follows in the reply;
					// zero yields null.
					return reply.readInt() != 0 ? lib3c_graphic_history.CREATOR
							.createFromParcel(reply) : null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}
		}

		/**
		 * These codes must match the ones the remote service dispatches on.
		 */
		private static final int TRANSACTION_getCount = 0x00000006;
		private static final int TRANSACTION_getHistory = 0x0000001e;

		public static BatteryService asInterface(
				IBinder obj) {
			// A null binder gives null; an object registered under the token in this process is
			// returned without a proxy.
			if (obj == null)
				return null;

			IInterface iinterface = obj
					.queryLocalInterface("lib3c.services.battery_service_interface");
			if (iinterface != null && (iinterface instanceof BatteryService))
				return (BatteryService) iinterface;
			else
				return new Proxy(obj);
		}
	}
}
