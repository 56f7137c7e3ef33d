/*
 * Keeps one zzx instance, fixed by the constructor, in a public final field.
 */
package analytics;

import com.google.android.gms.internal.measurement.zzx;

public class MeasurementHolder {
    public final zzx service;
    
    public MeasurementHolder(final zzx service) {
        this.service = service;
    }
}
