package app.support;

/**
 * resumeWith takes the result as a plain Object; getContext supplies an s5.
 */
public interface n5<T>
{
	public s5 getContext();

	public void resumeWith(Object result);
}
