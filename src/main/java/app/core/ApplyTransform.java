/*
 * Fills in CatchingFuture's two hooks: the fallback is cast to a Mapper and applied to the
 * throwable, and a result completes this future via set.
 */
package app.core;

public final class ApplyTransform extends CatchingFuture {
	public ApplyTransform(FutureSource input, Class exceptionType, Object fallback) {
		super(input, exceptionType, fallback);
	}

	@Override
	public final Object applyFallback(Object function, Throwable th) {
		return ((Mapper) function).apply(th);
	}

	@Override
	public final void setResult(Object result) {
		set(result);
	}
}
