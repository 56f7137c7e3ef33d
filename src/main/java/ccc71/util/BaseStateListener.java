/*
 * Abstract StateListener base that leaves onStateChanged for subclasses to implement.
 */
package ccc71.util;

public abstract class BaseStateListener implements StateListener {
	
	@Override
	abstract public void onStateChanged(boolean state);
}
