/*
 * Holds the context, ad size, ad unit id and config needed to build an interstitial ad, and offers
 * three creation routes to AdRequestBroker: through the manager's helper, through a supplied
 * creator interface, or by registering the context under the "interstitial" label and returning a
 * new zzew.
 */
package app.support;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzaw;
import com.google.android.gms.ads.internal.client.zzce;
import com.google.android.gms.ads.internal.client.zzew;
import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.zzbvt;

final public class InterstitialAdCreator extends AdRequestBroker {
    public final Context context;
    public final zzbvt adConfig;
    public final zzaw manager;
    public final zzq adSize;
    public final String adUnitId;

    public InterstitialAdCreator(zzaw manager, Context context, zzq adSize, String adUnitId, zzbvt adConfig) {
        this.manager = manager;
        this.context = context;
        this.adSize = adSize;
        this.adUnitId = adUnitId;
        this.adConfig = adConfig;
    }

    @Override
    public final Object createFromManager() throws RemoteException {
        // A RemoteException from this call propagates to the caller.
        return zzaw.zzb(this.manager).zza(this.context, this.adSize, this.adUnitId, this.adConfig, 2);
    }

    @Override
    public final Object initializeInterstitial() {
        zzaw.zzt(this.context, "interstitial");
        return new zzew();
    }

    @Override
    public final Object createAdFromCreator(zzce creator) throws RemoteException {
        // The context is wrapped because the creator interface takes an ObjectWrapper rather than
        // a raw Context.
        ObjectWrapper<Context> wrap = new ObjectWrapper<>(this.context);
        zzq size = this.adSize;
        String unitId = this.adUnitId;
        zzbvt config = this.adConfig;
        Object ad = creator.zze(wrap, size, unitId, config, 224400000);
        return ad;
    }
}
