/*
 * Fetches a result for the app's own package name and version code, making up to three attempts,
 * and hands it to ResultCallback. A mode-0 task only submits a mode-1 copy to the owner's executor
 * c_3. The mode-1 copy builds a dramerex.lt0 fetcher and waits for its result. A timeout, an
 * exception or a result coded 32768 schedules a mode-0 retry through the owner's g, with a growing
 * delay. After the third failed attempt the callback gets null.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.concurrent.TimeUnit;

public final class RetryTask implements Runnable {
    public final dramerex.ot0 context;
    public final ResultCallback callback;
    public final int attempt;
    public final long delay;

    // 0: hand the work over to the executor, 1: run the work
    public final int mode;

    public RetryTask(dramerex.ot0 owner, ResultCallback resultCallback, int attemptNumber, long delayMillis, int runMode) {
        this.mode = runMode;
        this.context = owner;
        this.callback = resultCallback;
        this.attempt = attemptNumber;
        this.delay = delayMillis;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                dramerex.ot0 owner = this.context;
                owner.c_3.execute(new RetryTask(owner, this.callback, this.attempt, this.delay, 1));
                break;
            default:
                ResultCallback resultCallback = this.callback;
                dramerex.ot0 client = this.context;
                Context appContext = client.a;

                try {
                    PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                    InfoFetcherFactory factory = client.f;
                    String packageName = appContext.getPackageName();
                    String versionCode = Integer.toString(packageInfo.versionCode);
                    factory.getClass();
                    dramerex.lt0 fetcher = new dramerex.lt0(appContext, packageName, versionCode);
                    dramerex.pd result = null;

                    try {
                        // Waits at most 5 seconds. An interrupt is swallowed and treated the same
                        // as a timeout.
                        result = (dramerex.pd)fetcher.d.poll(5000L, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException interrupted) {
                    }

                    // A timeout is turned into a result with code 32768, so it takes the same
                    // retry path as a failed fetch.
                    if (result == null) {
                        ProtoBuilder builder = dramerex.pd.w();
                        builder.setCode(32768L);
                        result = (dramerex.pd)builder.build();
                    }

                    // a result carrying code 32768 is treated as a failure and retried
                    if (!result.u() || result.q() != 32768L) {
                        resultCallback.onResult(result);
                        return;
                    }
                } catch (Throwable failure) {
                }

                // Attempts are numbered from 1, so attempt 3 is the last one before null is
                // delivered.
                if (this.attempt < 3) {
                    long nextDelay;
                    // Starting from attempt 1, the retries wait 100 and then 200. Each later delay
                    // doubles the previous one.
                    if (this.attempt == 1) {
                        nextDelay = 100L;
                    } else {
                        nextDelay = this.delay * 2L;
                    }

                    // The retry is built in mode 0, so when it fires it goes back through the
                    // executor instead of running the fetch directly.
                    RetryTask retry = new RetryTask(client, resultCallback, this.attempt + 1, nextDelay, 0);
                    // A delay of zero or less skips scheduling, and the retry's handoff happens
                    // immediately.
                    if (nextDelay > 0L) {
                        client.g.a(nextDelay, retry);
                    } else {
                        retry.run();
                    }

                    return;
                }

                resultCallback.onResult((dramerex.pd) null);
        }

    }
}
