/*
 * An observable list of adapter observers that pushes adapter changes to each observer's
 * RecyclerView. invalidateAll updates state on every view and requests layout only when its
 * UpdateTracker has no pending updates. addPreferenceUpdate queues a ranged operation carrying a
 * Preference payload in each view's tracker. When that operation is the first one pending, it
 * posts the animation runnable or requests a layout.
 */
package app.core;

import android.database.Observable;

import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class RecyclerAdapterObservable extends Observable<AdapterObserver> {
    public final boolean hasObservers() {
        return !this.mObservers.isEmpty();
    }

    public final void invalidateAll() {
        // Observers are visited from last to first.
        for (int i = this.mObservers.size() - 1; i >= 0; i--) {
            RecyclerView recyclerView = ((AdapterObserver) this.mObservers.get(i)).recyclerView;
            recyclerView.g(null);
            recyclerView.d0.e = true;
            ccc71.tm.R(true);
            if (!recyclerView.d.hasPendingUpdates()) {
                recyclerView.requestLayout();
            }
        }
    }

    public final void addPreferenceUpdate(int positionStart, int itemCount, Preference payload) {
        for (int i = this.mObservers.size() - 1; i >= 0; i--) {
            AdapterObserver adapterObserver = this.mObservers.get(i);
            RecyclerView recyclerView = adapterObserver.recyclerView;
            recyclerView.g(null);
            UpdateTracker updateTracker = recyclerView.d;
            ArrayList arrayList = (ArrayList) updateTracker.pending;
            // A count below 1 queues nothing for this view, although g(null) has already been
            // called on it.
            if (itemCount < 1) {
                continue;
            }
            arrayList.add(updateTracker.obtainOp(payload, 4, positionStart, itemCount));
            updateTracker.flags |= 4;
            // Only the first pending operation schedules work; later ones wait in the list until
            // that work runs.
            if (arrayList.size() == 1) {
                int[] attrs = RecyclerView.u0;
                RecyclerView recyclerView2 = adapterObserver.recyclerView;
                // When both r and q are set, the runnable is posted for the next animation frame;
                // otherwise y is set and a layout is requested.
                if (recyclerView2.r && recyclerView2.q) {
                    AnimationRunnable animationRunnable = recyclerView2.h;
                    WeakHashMap weakHashMap = ViewCompat.viewMap;
                    recyclerView2.postOnAnimation(animationRunnable);
                    continue;
                }
                recyclerView2.y = true;
                recyclerView2.requestLayout();
            }
        }
    }
}
