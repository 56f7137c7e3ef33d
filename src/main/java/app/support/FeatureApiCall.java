/*
 * ApiCall base whose subclasses decide which clients they accept and list, or give null for, the
 * features each client needs.
 */
package app.support;

import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;

public abstract class FeatureApiCall extends ApiCall {
    public abstract boolean accepts(ApiClient<?> client);

    @Nullable
    public abstract Feature[] getRequiredFeatures(ApiClient<?> client);
    
    public FeatureApiCall(int vos) {
        super(vos);
    }
}
