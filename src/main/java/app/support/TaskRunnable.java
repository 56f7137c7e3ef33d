/*
 * Runs one deferred delivery chosen by kind, with first and second cast to the types that kind
 * expects. Kinds 0, 1, 5 and the default read a listener from the holder in first while holding
 * that holder's lock. They hand it the task or outcome in second and skip delivery when the
 * listener is null. Kind 2 forwards a pending event, kind 3 removes splits from storage, and kind
 * 4 passes one queued item to two consumers.
 */
package app.support;

import android.util.Log;

import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class TaskRunnable implements Runnable
{
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * first and second are cast according to kind only when run executes.
     */
    public TaskRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    private final void notifyResult() {
        synchronized (((SuccessCallbackHolder) this.first).lock) {
            ResultListener captureListener = ((SuccessCallbackHolder) this.first).listener;
            if (captureListener != null) {
                // The task's result is forwarded to the target wrapped by the listener.
                Object taskResult = ((PendingTask) this.second).getResult();
                ((ResultForwarder) captureListener).target.setResult(taskResult);
            }
        }
    }

    private final void notifySettings() {
        synchronized (((SettingsCallbackHolder) this.first).lock) {
            SettingsListener settingsListener = ((SettingsCallbackHolder) this.first).listener;
            if (settingsListener != null) {
                settingsListener.handle(((TaskOutcome) this.second));
            }
        }
    }

    private final void notifySuccess() {
        synchronized (((SuccessValueHolder) this.first).lock) {
            SuccessListener btnColorListener = ((SuccessValueHolder) this.first).listener;
            if (btnColorListener != null) {
                btnColorListener.onSuccess(((TaskOutcome) this.second).getResult());
            }
        }
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                synchronized (((CompletionHolder) this.first).lock) {
                    OnCompleteListener listener = ((CompletionHolder) this.first).listener;
                    if (listener != null) {
                        listener.onComplete(((PendingTask) this.second));
                    }
                    return;
                }
            case 1:
                notifyResult();
                return;
            case 2:
                EventDispatcher dispatcher = (EventDispatcher) this.second;
                PendingEvent pendingEvent = (PendingEvent) this.first;
                dispatcher.getClass();
                String actionId = (String) pendingEvent.action;
                long userId = pendingEvent.time;
                // The event's data, time and action are passed in that order.
                dispatcher.listener.onEvent(pendingEvent.data, userId, actionId);
                return;
            case 3:
                try {
                    SplitStorage storage = (SplitStorage) this.first;
                    Set splits = (Set) this.second;
                    AtomicReference instanceRef = SplitStorage.instanceRef;
                    storage.removeSplits(splits);
                } catch (Exception e) {
                    Log.e("SplitCompat", "Failed to remove from splitcompat storage split that is already installed", e);
                }
                return;
            case 4:
                ItemRouter router = (ItemRouter) this.second;
                QueuedItem queuedItem = (QueuedItem) this.first;
                // The same item goes first to the primary consumer, then to the secondary.
                router.primary.accept(queuedItem);
                router.secondary.accept(queuedItem);
                return;
            case 5:
                notifySettings();
                return;
            default:
                notifySuccess();
                return;
        }
    }

    /**
     * Takes second before first, the reverse of the other constructor; marker is not used.
     */
    public TaskRunnable(Object second, Object first, int kind, int marker) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }
}
