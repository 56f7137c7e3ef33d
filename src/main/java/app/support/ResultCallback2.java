/*
 * Callback that receives one non-null billing library result object.
 */
package app.support;

import androidx.annotation.NonNull;

public interface ResultCallback2 {
    void onResult(@NonNull com.android.billingclient.api.c_2 result);
}
