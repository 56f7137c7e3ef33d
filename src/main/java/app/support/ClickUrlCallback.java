/*
 * Handles the outcome of an asynchronous call: a failure is reported to reporter as an internal
 * error, while a success is taken as a list of Uris, passed to zzac.zzF and reporter.zzf, and then
 * possibly sent one by one through zzac.zzs(service).zzc. A RemoteException from these calls is
 * logged, not rethrown.
 */
package app.support;

import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.nonagon.signalgeneration.zzac;
import com.google.android.gms.internal.ads.zzbjj;
import com.google.android.gms.internal.ads.zzcaf;
import com.google.android.gms.internal.ads.zzcho;
import com.google.android.gms.internal.ads.zzgen;

import java.util.List;

import javax.annotation.Nonnull;

public final class ClickUrlCallback implements zzgen {
    public final boolean forceSend;
    public final zzac urlService;
    public final zzcaf reporter;

    @Override // com.google.android.gms.internal.ads.zzgen
    public final void zza(Throwable error) {
        try {
            reporter.zze("Internal error: "+error.getMessage());
        } catch (RemoteException e) {
            zzcho.zzh("", e);
        }
    }

    @Override // com.google.android.gms.internal.ads.zzgen
    public final void zzb(@Nonnull Object result) {
        zzac service = urlService;
        // The raw cast sits outside the try, so a non-List result throws ClassCastException
        // instead of being logged.
        List<Uri> list = (List) result;
        try {
            zzac.zzF(service, list);
            reporter.zzf(list);
            // Sending needs zzM to approve urlService or forceSend to be set; otherwise the list
            // is only reported.
            if (zzac.zzM(urlService) || forceSend) {
                for (Uri uri : list) {
                    // Uris passing zzO are rewritten by zzd with zzx's value and "1" first; others
                    // go out unchanged only while zzgS reads true.
                    if (service.zzO(uri)) {
                        Uri clickUri = zzac.zzd(urlService, uri, zzac.zzx(urlService), "1");
                        zzac.zzs(service).zzc(clickUri.toString(), null);
                    } else if (((Boolean) zzba.zzc().zzb(zzbjj.zzgS)).booleanValue()) {
                        zzac.zzs(service).zzc(uri.toString(), null);
                    }
                }
            }
        } catch (RemoteException e) {
            zzcho.zzh("", e);
        }
    }

    public ClickUrlCallback(zzac service, zzcaf resultReporter, boolean sendAlways) {
        urlService = service;
        reporter = resultReporter;
        forceSend = sendAlways;
    }
}
