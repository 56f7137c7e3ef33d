/*
 * On a fetch failure it may schedule a retry, and it returns the HTTP runtime exception failure
 * result either way.
 */
package app.core;

public final class RetryStep implements Mapper {
	public final dramerex.zm3 retryPolicy;
	public final int attempt;

	public RetryStep(dramerex.zm3 retryPolicy, int retryAttempt) {
		this.retryPolicy = retryPolicy;
		this.attempt = retryAttempt;
	}

	@Override
	public final Object apply(Object obj) {
		FetchFailure failure = (FetchFailure) obj;
		dramerex.zm3 policy = this.retryPolicy;
		if (policy.f) {
			int current = this.attempt;
			if (current < policy.g) {
				DelayScheduler scheduler = policy.e;
				RetryTask task = new RetryTask(current, 1, policy);
				// Base delay doubled for each attempt
				scheduler.schedule(policy.h * (long) Math.pow(2.0, current), task);
			}
		}
		return dramerex.ym3.RESULT_FAILURE_FETCHER_HTTP_RUNTIME_EXCEPTION;
	}
}
