/*
 * Callback that receives a non-null callback object when a consent form loads successfully.
 */
package app.support;

import androidx.annotation.RecentlyNonNull;

public interface ConsentFormLoadListener {
    void onConsentFormLoadSuccess(@RecentlyNonNull VoidCallback voidCallback);
}
