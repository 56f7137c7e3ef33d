/*
 * API call task that, when executed, removes the listener registration stored under listenerKey
 * and completes its result task with false. isSkipped returns false and getRequiredFeatures
 * returns null when no registration is stored under the key.
 */
package app.support;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;

public final class FeatureCheckApiCall extends ApiCallTask<Boolean> {
    public final ListenerStore.Key<?> listenerKey;

    public FeatureCheckApiCall(ListenerStore.Key<?> listenerKey, LiveEvent<Boolean> resultSource) {
        super(4, resultSource);
        this.listenerKey = listenerKey;
    }

    @Override
    public final boolean isSkipped(IndexedHandler<?> apiHandler) {
        ClientFeature clientFeature = (ClientFeature) apiHandler.listenerRegistrations.get(listenerKey);
        if (clientFeature != null) {
            throw null;
        }
        return false;
    }

    @Override
    @Nullable
    public final Feature[] getRequiredFeatures(IndexedHandler<?> apiHandler) {
        ClientFeature clientFeature = (ClientFeature) apiHandler.listenerRegistrations.get(listenerKey);
        if (clientFeature != null) {
            throw null;
        }
        return null;
    }

    @Override
    public final void execute(IndexedHandler<?> apiHandler) throws RemoteException {
        // Uses remove rather than get, so the registration is dropped from the handler's map as
        // part of executing.
        ClientFeature clientFeature = (ClientFeature) apiHandler.listenerRegistrations.remove(listenerKey);
        if (clientFeature != null) {
            throw null;
        }
        LiveEvent<Boolean> source = this.source;
        Boolean result = Boolean.FALSE;
        TaskState<Boolean> state = source.task;
        // complete the task only once
        synchronized (state.lock) {
            if (state.complete) {
                return;
            }
            state.complete = true;
            state.result = result;
        }
        state.listeners.dispatch(state);
    }

    @Override
    public final void attachTracker(@NonNull PendingResultTracker tracker, boolean z) {
    }
}
