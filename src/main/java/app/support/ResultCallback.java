/*
 * A callback that receives a single non-null result of type R.
 */
package app.support;

import androidx.annotation.NonNull;

public interface ResultCallback<R> {
    void setResult(@NonNull R result);
}
