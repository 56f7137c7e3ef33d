// Stand-in for Google Play Billing (library not served): the billing client: it never connects, so nothing is bought.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.Callable;

import app.support.BillingStateListener;
import app.support.ConsentBase;

public final class a extends ConsentBase {
    // acknowledgement supported
    public boolean m = false;

    public a(boolean pendingPurchases, Context context, Object listener) {
    }

    // startConnection: billing is unavailable
    public void j(BillingStateListener listener) {
        listener.onSetupFinished(d.a);
    }

    // isReady
    public boolean e() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void endConnection() {
    }

    // runs a call on the service; there is none
    public Object n(Callable call, long timeout, Runnable onTimeout, Handler handler) {
        return null;
    }

    public Handler k() {
        return null;
    }

    // the result when the service cannot be reached
    public c_2 m() {
        return d.l;
    }
}
