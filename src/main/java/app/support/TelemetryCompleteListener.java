/*
 * Completion listener that, when telemetry logging is on, turns a finished task into a
 * MethodInvocation record of outcome and timing and posts it to the manager's handler.
 * resolveTelemetryConfig decides, per connected client, whether the method key may be logged and
 * which limits apply, while the root configuration supplies defaults, batch period and version.
 */
package app.support;

import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;

public final class TelemetryCompleteListener<T> implements OnCompleteListener<T> {
    public final GoogleApiManager manager;
    public final int clientId;
    public final ApiKey<?> apiKey;
    /**
     * Two clocks are captured: wall-clock time is reported as the start timestamp, and
     * elapsedRealtime is used for the duration so wall-clock changes do not distort it.
     */
    public final long startTimeMillis;
    public final long startElapsedRealtime;

    public TelemetryCompleteListener(GoogleApiManager manager, int clientId, ApiKey<?> apiKey, long startTimeMillis, long startElapsedRealtime) {
        this.manager = manager;
        this.clientId = clientId;
        this.apiKey = apiKey;
        this.startTimeMillis = startTimeMillis;
        this.startElapsedRealtime = startElapsedRealtime;
    }

    /**
     * Returns null unless the client's configuration exists with its h flag set. If an allow list
     * (j) exists, methodKey must appear in it; otherwise a deny list (l), if present, must not
     * contain it. For example allow list {3, 7} with key 5 gives null, and no allow list with deny
     * list {5} also gives null.
     */
    @Nullable
    public static ConnectionTelemetryConfiguration resolveTelemetryConfig(IndexedHandler<?> apiHandler, com.google.android.gms.common.internal.a<?> client, int methodKey) {
        ConnectionTelemetryConfiguration telemetryConfiguration = client.getTelemetryConfiguration();
        if (telemetryConfiguration == null || !telemetryConfiguration.h)
            return null;

        int[] allowList = telemetryConfiguration.j;
        if (allowList != null) {
            boolean allowed = false;
            for (int value : allowList) {
                if (value == methodKey) {
                    allowed = true;
                    break;
                }
            }
            // not on the allow list
            if (!allowed)
                return null;
        } else {
            int[] denyList = telemetryConfiguration.l;
            if (denyList != null) {
                for (int value : denyList) {
                    // on the deny list
                    if (value == methodKey)
                        return null;
                }
            }
        }
        // The handler's invocation count must stay below k, or nothing is logged.
        if (apiHandler.invocationCount >= telemetryConfiguration.k)
            return null;
        return telemetryConfiguration;
    }

    @WorkerThread
    @Override
    public final void onComplete(@NonNull TaskResult<T> task) {
        ConnectionTelemetryConfiguration resolvedTelemetryConfig;
        // Each guard below ends the method quietly; a missing root configuration still lets
        // logging go ahead using the defaults set further down.
        if (manager.shouldLogTelemetry()) {
            RootTelemetryConfiguration rootTelemetryConfiguration = RootTelemetryRegistry.getInstance().config;
            if (rootTelemetryConfiguration == null || rootTelemetryConfiguration.h) {
                IndexedHandler<?> apiHandler = (IndexedHandler<?>) manager.apiHandlers.get(apiKey);
                if (apiHandler != null) {
                    com.google.android.gms.common.api.a.f api = apiHandler.client;
                    if (api instanceof com.google.android.gms.common.internal.a) {
                        com.google.android.gms.common.internal.a<?> client = (com.google.android.gms.common.internal.a<?>) api;
                        long startTime = startTimeMillis;
                        // Timing is recorded only when a start time was captured, further narrowed
                        // by the i flag of the root or resolved configuration.
                        boolean z = startTime > 0;
                        int gCoreServiceId = client.getGCoreServiceId();
                        // Defaults used when there is no root configuration: 100 invocations, a
                        // 5000 period, version 0.
                        int maxInvocations = 100;
                        int batchPeriod = 5000;
                        int version = 0;
                        if (rootTelemetryConfiguration != null) {
                            z &= rootTelemetryConfiguration.i;
                            // A connected client must pass resolveTelemetryConfig; a null result
                            // stops logging entirely, and the resolved configuration replaces the
                            // timing flag and invocation limit.
                            if (client.hasConnectionInfo() && !client.isConnecting()) {
                                resolvedTelemetryConfig = resolveTelemetryConfig(apiHandler, client, clientId);
                                if (resolvedTelemetryConfig == null) {
                                    return;
                                }
                                z = resolvedTelemetryConfig.i && startTime > 0;
                                maxInvocations = resolvedTelemetryConfig.k;
                            } else {
                                maxInvocations = rootTelemetryConfiguration.k;
                            }
                            batchPeriod = rootTelemetryConfiguration.j;
                            version = rootTelemetryConfiguration.g;
                        }

                        int statusCode;
                        int connectionResultCode;
                        // Outcome codes: success gives 0 and 0, cancellation 100 and -1, an
                        // ApiException its status code and connection result code (-1 when
                        // absent), any other failure 101 and -1.
                        if (task.isSuccessful()) {
                            statusCode = 0;
                            connectionResultCode = 0;
                        }
                        else if (task.isCanceled()) {
                            statusCode = 100;
                            connectionResultCode = -1;
                        }
                        else {
                            Exception exception = task.getException();
                            if (exception instanceof ApiException) {
                                Status status = ((ApiException) exception).status;
                                statusCode = status.h;
                                ConnectionResult connectionResult = status.k;
                                connectionResultCode = connectionResult == null ? -1 : connectionResult.h;
                            }
                            else {
                                statusCode = 101;
                                connectionResultCode = -1;
                            }
                        }

                        long currentTimeMillis;
                        int elapsedMilliseconds;
                        // Without timing, both timestamps are sent as 0 and the elapsed time as
                        // -1. With it, a start at elapsedRealtime 10000 completed at 10250 gives
                        // 250.
                        if (z) {
                            long currentTimeMillis2 = System.currentTimeMillis();
                            currentTimeMillis = currentTimeMillis2;
                            elapsedMilliseconds = (int) (SystemClock.elapsedRealtime() - this.startElapsedRealtime);
                        }
                        else {
                            startTime = 0L;
                            currentTimeMillis = 0;
                            elapsedMilliseconds = -1;
                        }
                        MethodInvocation methodInvocation = new MethodInvocation(
                                clientId,
                                statusCode,
                                connectionResultCode,
                                startTime,
                                currentTimeMillis,
                                null,
                                null,
                                gCoreServiceId,
                                elapsedMilliseconds);
                        Handler handler = manager.handler;
                        // Hands the record to the manager's handler thread as message 18 together
                        // with the batching limits.
                        handler.sendMessage(handler.obtainMessage(
                                18, new TelemetryMessage(methodInvocation, version, batchPeriod, maxInvocations)));
                    }
                }
            }
        }
    }
}
