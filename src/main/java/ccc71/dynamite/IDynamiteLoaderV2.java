/*
 * Binder interface with two calls that each take two wrapped objects, a name and an int, and
 * return a wrapped proxy.
 */
package ccc71.dynamite;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface IDynamiteLoaderV2 extends IInterface {
    IObjectWrapper createProxy(IObjectWrapper objectWrapper, String txt, int val, IObjectWrapper objectWrapperReal) throws RemoteException;

    IObjectWrapper createProxyRemote(IObjectWrapper objectWrapper, String txt, int val, IObjectWrapper objectWrapperSomething) throws RemoteException;
}
