/*
 * Binder interface with version queries and load calls for a named module, each in a local and a
 * remote form, plus getVersion. Every call can throw RemoteException across the process boundary.
 */
package ccc71.dynamite;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface IDynamiteLoader extends IInterface {

    int getLocalVersion(IObjectWrapper objectWrapper, String name, boolean val) throws RemoteException;

    IObjectWrapper loadLocal(IObjectWrapper objectWrapper, String name, int val) throws RemoteException;

    int getRemoteVersion(IObjectWrapper objectWrapper, String name, boolean val) throws RemoteException;

    IObjectWrapper loadRemote(IObjectWrapper objectWrapper, String name, int val) throws RemoteException;

    int getVersion() throws RemoteException;
}
