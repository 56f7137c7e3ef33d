/*
 * Declares a recorder Binder interface whose only call is setInterval, with both sides of the
 * protocol. Stub registers itself under the interface token, so asInterface hands a same-process
 * Stub back directly and wraps any other binder in Proxy. onTransact answers three codes:
 * setInterval is forwarded to the implementation, while the count and record-data codes get fixed
 * zero replies without calling it. Proxy only sends setInterval.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RecorderService extends IInterface {

	abstract class Stub extends Binder implements RecorderService {
		/**
		 * Codes start at FIRST_CALL_TRANSACTION and must match on both sides; Proxy only uses the
		 * setInterval code.
		 */
		private static final int TRANSACTION_getRecordedCount = IBinder.FIRST_CALL_TRANSACTION;
		private static final int TRANSACTION_setInterval = IBinder.FIRST_CALL_TRANSACTION + 1;
		private static final int TRANSACTION_getRecordData = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			// Registering here is what lets queryLocalInterface find this object in the same
			// process.
			attachInterface(this, "lib3c.services.recorder_service_interface");
		}

		public static RecorderService asInterface(IBinder obj) {
			if (obj == null)
				return null;

			IInterface iinterface = obj.queryLocalInterface("lib3c.services.recorder_service_interface");
			if (iinterface != null && (iinterface instanceof RecorderService))
				return (RecorderService) iinterface;
			else
				return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				// Answers the descriptor query that Binder uses to identify the interface.
				case INTERFACE_TRANSACTION:
					reply.writeString("lib3c.services.recorder_service_interface");
					return true;
				case TRANSACTION_setInterval: {
					// Rejects a parcel whose token is not this interface before any argument is
					// read.
					data.enforceInterface("lib3c.services.recorder_service_interface");
					int interval = data.readInt();
					setInterval(interval);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_getRecordedCount: {
					data.enforceInterface("lib3c.services.recorder_service_interface");
					// Always replies 0 as a long; the implementation is not consulted.
					long result = 0;
					reply.writeNoException();
					reply.writeLong(result);
					return true;
				}
				case TRANSACTION_getRecordData: {
					data.enforceInterface("lib3c.services.recorder_service_interface");
					// The exception slot must come before the payload because the calling side
					// reads it first.
					reply.writeNoException();
					// no record data available
					reply.writeInt(0);
					return true;
				}
			}

			// Other codes fall to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		public static class Proxy implements RecorderService {
			public IBinder remote;

			public Proxy(IBinder remoteObj) {
				remote = remoteObj;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void setInterval(int seconds) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("lib3c.services.recorder_service_interface");
					data.writeInt(seconds);
					// Blocks until the remote side replies; readException then rethrows any remote
					// failure.
					remote.transact(TRANSACTION_setInterval, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

		}
	}

	void setInterval(int seconds) throws RemoteException;
}
