/*
 * Binder callback interface (it extends IInterface). Each method takes an action name, a payload,
 * and a listener that receives the reply. Every method may throw RemoteException, because a call
 * to another process can fail.
 */
package app.support;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface RemoteCallback extends IInterface {
    void onAction(String name, Bundle bundle, Bundle options, ServiceCallback callback) throws RemoteException;

    void onBundleResult(String name, Bundle bundle, Bundle options, ServiceCallback callback) throws RemoteException;

    void onDataResult(String name, Bundle bundle, Bundle options, DataListener callback) throws RemoteException;

    void onExtras(String name, Bundle bundle, Bundle options, ExtrasListener callback) throws RemoteException;

    /**
     * Unlike the other methods, this one carries its result as a raw ArrayList instead of a
     * Bundle.
     */
    void onListResult(String name, ArrayList list, Bundle options, ServiceCallback callback) throws RemoteException;

    void onPayload(String name, Bundle bundle, PayloadListener callback) throws RemoteException;

    void onResult(String name, Bundle bundle, ResultListener callback) throws RemoteException;
}
