// Stand-in for Play Core split install (language packs; library not served): success listener of a task.
package app.core;

public interface SuccessListener {
    void onSuccess(Object result);
}
