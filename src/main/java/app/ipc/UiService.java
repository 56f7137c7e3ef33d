/*
 * Receives a UI action over Binder: code 1 carries a string that is stored in the static
 * lib3c_ui_receiver.pendingAction. The interface declares no methods of its own; Stub registers
 * itself under the interface token and answers the descriptor query.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import lib3c.services.lib3c_ui_receiver;

public interface UiService extends IInterface {
	
	public static abstract class Stub extends Binder implements UiService {

		private static final int TRANSACTION_pendingAction = 1;

		public Stub() {
			attachInterface(this, "lib3c.services.ui_interface");
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString("lib3c.services.ui_interface");
				return true;
			}
			case TRANSACTION_pendingAction: {
				// The string is stored without checks, replacing any earlier pending action.
				data.enforceInterface("lib3c.services.ui_interface");
				String action = data.readString();
				lib3c_ui_receiver.pendingAction = action;
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}
	}

}
