/*
 * Holds one zzee instance, set once by the constructor, in a public final field.
 */
package app.support;

import com.google.android.gms.internal.measurement.zzee;

public final class AnalyticsWrapper {

    public final zzee event;

    public AnalyticsWrapper(zzee event) {
        this.event = event;
    }

}
