/*
 * Tracks pending results and listeners in synchronized maps with weak keys, so entries disappear
 * once their keys are garbage collected. On request it fails them with a given Status. Each
 * entry's Boolean marks whether it is failed even when the caller does not ask to fail all of
 * them.
 */
package app.support;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class PendingResultTracker {

    public final Map<BasePendingResult<?>, Boolean> pendingResults = Collections.synchronizedMap(new WeakHashMap());
    public final Map<LiveEvent<?>, Boolean> pendingListeners = Collections.synchronizedMap(new WeakHashMap());

    public void failPending(boolean all, Status status) {
        HashMap hashMap;
        HashMap hashMap2;
        // Each map is copied under its own lock and the entries are failed from the copies. The
        // failure callbacks therefore run with no map locked, and any changes they make to the
        // maps do not affect this iteration.
        synchronized (this.pendingResults) {
            hashMap = new HashMap(this.pendingResults);
        }
        synchronized (this.pendingListeners) {
            hashMap2 = new HashMap(this.pendingListeners);
        }
        for (Map.Entry next : (Set<Map.Entry>) hashMap.entrySet()) {
            if (all || ((Boolean) next.getValue()).booleanValue()) {
                ((BasePendingResult) next.getKey()).forceFailureUnlessReady(status);
            }
        }
        for (Map.Entry next2 : (Set<Map.Entry>) hashMap2.entrySet()) {
            if (all || ((Boolean) next2.getValue()).booleanValue()) {
                ((LiveEvent) next2.getKey()).setError(new StatusException(status));
            }
        }
    }
}
