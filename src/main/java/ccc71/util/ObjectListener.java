/*
 * Abstract callback given an object and a flag telling whether it changed.
 */
package ccc71.util;

public abstract class ObjectListener {
	abstract public void dispatch(boolean changed, Object object);
}
