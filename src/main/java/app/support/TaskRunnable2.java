/*
 * Runnable that branches on kind into one of several small jobs, each reading its two Object slots
 * as different types. The jobs are a billing timeout watchdog, task continuation and failure
 * delivery, running a Callable into a task, an asset-pack extraction loop, state and broadcast
 * forwarding, metadata writing, and a synthetic install-state notification. The four-argument
 * constructor fills the slots in the opposite order. Callers must pair each kind with objects of
 * the matching types, because every case casts them without checking.
 */
package app.support;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.play.core.assetpacks.AssetPackState;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskRunnable2 implements Runnable {
    /**
     * Selects the case in run; any value outside 0 to 9 falls to the default branch, which reports
     * a task failure.
     */
    public final int kind;
    public final Object second;
    public final Object first;

    public TaskRunnable2(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Stores the arguments in swapped slots, so the caller passes the task first and the callback
     * second; the extra int only tells the two overloads apart.
     */
    public TaskRunnable2(Object task, Object callback, int kind, int unused) {
        this.kind = kind;
        this.second = task;
        this.first = callback;
    }

    /**
     * Reads the relay's callback under its lock, so a callback cleared by another thread is not
     * invoked; first must be a FailedTask.
     */
    private void notifyFailure() {
        synchronized (((FailureCallbackRelay) (this.second)).lock) {
            if (((FailureCallbackRelay) (this.second)).callback != null) {
                ((FailureCallbackRelay) (this.second)).callback.onFailure(((FailedTask) (this.first)).getError());
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Future future = (Future) this.first;
                Runnable runnable = (Runnable) this.second;
                // Acts as a watchdog: if the future is still running when this fires, it is
                // cancelled with interruption, a warning is logged and the optional timeout
                // runnable runs. A future that is done or cancelled is left alone.
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    zzb.zzo("BillingClient", "Async task is taking too long, cancel it!");
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                return;
            case 1:
                Object task = first;
                // A canceled source task cancels the result without calling the continuation.
                if (((PendingTask) task).isCanceled()) {
                    ((ContinuationRelay) second).result.setCanceled();
                    return;
                }
                Object then;
                try {
                    then = ((ContinuationRelay) second).continuation.then((PendingTask) task);
                } catch (WrappedTaskException exception) {
                    if (exception.getCause() instanceof Exception) {
                        ((ContinuationRelay) second).result.setException((Exception) exception.getCause());
                        return;
                    }
                    ((ContinuationRelay) second).result.setException(exception);
                    return;
                } catch (Exception exception12) {
                    ((ContinuationRelay) second).result.setException(exception12);
                    return;
                }
                ((ContinuationRelay) second).result.setResult(then);
                return;
            case 2:
                PendingTask next;
                try {
                    // Here the continuation returns another task, and that task's outcome is
                    // chained into the result instead of being set directly.
                    next = (PendingTask) ((ContinuationRelay) second).continuation.then((PendingTask) first);
                } catch (WrappedTaskException exception) {
                    if (exception.getCause() instanceof Exception) {
                        ((ContinuationRelay) second).result.setException((Exception) exception.getCause());
                        return;
                    }
                    ((ContinuationRelay) second).result.setException(exception);
                    return;
                } catch (Exception exception2) {
                    ((ContinuationRelay) second).result.setException(exception2);
                    return;
                }
                // A null task cannot be chained, so the relay is failed with a
                // NullPointerException.
                if (next == null) {
                    ((ContinuationRelay) second).onFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
                // The relay listens for success, failure and cancellation, so however the returned
                // task ends, its outcome is forwarded on the shared callback executor.
                next.addSuccessListener(SharedInstances.callbackExecutor, (ContinuationRelay) second);
                next.addFailureListener(SharedInstances.callbackExecutor, (ContinuationRelay) second);
                next.addCanceledListener(SharedInstances.callbackExecutor, (ContinuationRelay) second);
                return;
            case 3:
                // Holding the relay's lock means the listener cannot be cleared between the null
                // check and the call; the task's exception is checked for null before it is
                // delivered.
                synchronized (((FailureListenerRelay) this.second).lock) {
                    if (((FailureListenerRelay) this.second).listener != null) {
                        Exception exception = ((PendingTask) first).getException();
                        ToastUtils.checkNotNull(exception);
                        ((FailureListenerRelay) this.second).listener.onFailure(exception);
                    }
                    return;
                }
            case 4:
                // The Callable's value becomes the result. An Exception is stored as it is, while
                // any other Throwable, such as an Error, is wrapped in a RuntimeException first.
                try {
                    ((ResultTask) first).setResult(((Callable) second).call());
                    return;
                } catch (Exception e) {
                    ((ResultTask) first).setException(e);
                    return;
                } catch (Throwable t) {
                    ((ResultTask) first).setException((Exception) new RuntimeException(t));
                    return;
                }
            case 5: {
                AssetPackStateNotifier notifier = (AssetPackStateNotifier) first;
                Bundle bundle = (Bundle) second;
                PackStateStore store = notifier.stateStore;
                // The extraction loop runs only when the store operation on the bundle, done under
                // the store's lock, returns true.
                if ((Boolean) store.runLocked(new PackStateOperation(store, bundle, 2))) {
                    ExtractorLooper looper = notifier.looper;
                    ServiceProvider provider = looper.serviceProvider;
                    PlayLogger log = ExtractorLooper.LOG;
                    log.info("Run extractor loop", new Object[0]);
                    AtomicBoolean looping = looper.looping;
                    // compareAndSet lets a single thread into the loop. A concurrent caller only
                    // logs and returns, and the flag is cleared once the queue yields no more
                    // tasks.
                    if (looping.compareAndSet(false, true)) {
                        while (true) {
                            ExtractionTask extractionTask;
                            try {
                                extractionTask = looper.taskQueue.next();
                            } catch (ExtractionException e) {
                                log.error("Error while getting next extraction task: %s", e.getMessage());
                                int sessionId = e.sessionId;
                                if (sessionId >= 0) {
                                    ((ExtractorService) provider.getService()).notifySessionFailed(sessionId);
                                    looper.handleError(e, sessionId);
                                }
                                extractionTask = null;
                            }
                            if (extractionTask == null) {
                                break;
                            }
                            try {
                                // Each task type goes to its own handler and continue fetches the
                                // next task; a task of unknown type is only logged.
                                if (extractionTask instanceof SliceChunkTask) {
                                    looper.chunkHandler.process((SliceChunkTask) extractionTask);
                                    continue;
                                }
                                if (extractionTask instanceof SliceVerifyTask) {
                                    looper.verifyHandler.process((SliceVerifyTask) extractionTask);
                                    continue;
                                }
                                if (extractionTask instanceof SlicePatchTask) {
                                    looper.patchHandler.process((SlicePatchTask) extractionTask);
                                    continue;
                                }
                                if (extractionTask instanceof SliceMergeTask) {
                                    looper.mergeHandler.process((SliceMergeTask) extractionTask);
                                    continue;
                                }
                                if (extractionTask instanceof PackVerifyTask) {
                                    looper.packVerifyHandler.process((PackVerifyTask) extractionTask);
                                    continue;
                                }
                                if (extractionTask instanceof PackMetadataTask) {
                                    looper.metadataHandler.process((PackMetadataTask) extractionTask);
                                    continue;
                                }
                                log.error("Unknown task type: %s", extractionTask.getClass().getName());
                            } catch (Exception e) {
                                log.error("Error during extraction task: %s", e.getMessage());
                                ((ExtractorService) provider.getService()).notifySessionFailed(extractionTask.sessionId);
                                looper.handleError(e, extractionTask.sessionId);
                            }
                        }
                        looping.set(false);
                        return;
                    }
                    log.debug("runLoop already looping; return");
                }
                return;
            }
            case 6:
                ((AssetPackStateNotifier) first).notifyState((AssetPackState) second);
                return;
            case 7: {
                // Delivers the intent to the wrapped receiver, using the context stored in the
                // forwarder.
                BroadcastForwarder forwarder = (BroadcastForwarder) first;
                Intent intent = (Intent) second;
                forwarder.receiver.onReceive(forwarder.context, intent);
                return;
            }
            case 8: {
                PackMetadataHandler handler = (PackMetadataHandler) first;
                PackMetadataTask metadataTask = (PackMetadataTask) second;
                String packName = (String) metadataTask.packName;
                long versionCode = metadataTask.versionCode;
                // Persists the pack's version tag and version code under its name.
                handler.store.write(metadataTask.versionTag, versionCode, packName);
                return;
            }
            case 9: {
                // Builds a state bundle for session 0 with status 5, error code 0 and zero bytes,
                // adds module names and languages only when they are non-empty, and passes the
                // resulting state to the listener registry.
                StateListenerRegistry listeners = ((LocalSplitInstaller) second).listeners;
                InstallRequest request = (InstallRequest) first;
                ArrayList moduleNames = request.moduleNames;
                ArrayList languages = LocalSplitInstaller.toLanguages(request.locales);
                Bundle state = new Bundle();
                state.putInt("session_id", 0);
                state.putInt("status", 5);
                state.putInt("error_code", 0);
                if (!moduleNames.isEmpty()) {
                    // Copies the list, so the bundle does not share the request's ArrayList.
                    state.putStringArrayList("module_names", new ArrayList<>(moduleNames));
                }
                if (!languages.isEmpty()) {
                    state.putStringArrayList("languages", new ArrayList<>(languages));
                }
                state.putLong("total_bytes_to_download", 0L);
                state.putLong("bytes_downloaded", 0L);
                listeners.notifyListeners(InstallSessionState.fromBundle(state));
                return;
            }
            default:
                notifyFailure();
                return;
        }
    }
}
