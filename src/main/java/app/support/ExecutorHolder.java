/*
 * Holds one shared static executor service whose threads come from ExecutorThreadFactory.
 */
package app.support;

import com.google.android.gms.internal.base.zap;

import java.util.concurrent.ExecutorService;

public final class ExecutorHolder {
    public static final ExecutorService executor = zap.zaa().zaa(new ExecutorThreadFactory(), 1);
}
