/*
 * Declares a subtype of fd that adds one method, a, which returns a Class.
 */
package app.support;

public interface n3 extends fd
{
	public Class<?> a();
}
