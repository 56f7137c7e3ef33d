package app.core;

import app.support.LibTask;

/**
 * Background task of the app.core screens: LibTask's pools, with results delivered on the UI
 * thread. The execute methods return the task itself as a BackgroundTask.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends LibTask<Params, Progress, Result> {

    @Override
    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    @Override
    public final BackgroundTask<Params, Progress, Result> execute(final Params... params) {
        super.execute(params);
        return this;
    }

    @SafeVarargs
    @Override
    public final BackgroundTask<Params, Progress, Result> executeParallel(final Params... params) {
        super.executeParallel(params);
        return this;
    }

    @SafeVarargs
    @Override
    public final BackgroundTask<Params, Progress, Result> executeUI(final Params... params) {
        super.executeUI(params);
        return this;
    }
}
