/*
 * Declares one asynchronous lookup that yields app set ID data.
 */
package app.support;

import androidx.annotation.NonNull;

public interface AppSetIdInfoProvider {
    @NonNull
    PendingTask<AppSetIdData> getAppSetIdInfo();
}
