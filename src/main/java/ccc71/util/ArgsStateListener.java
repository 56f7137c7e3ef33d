/*
 * State listener that always reports itself supported and adds an event callback carrying
 * arguments.
 */
package ccc71.util;

public abstract class ArgsStateListener extends BaseStateListener {
	
	public boolean isSupported() {
		return true;
	}
	
	abstract public void onEvent(boolean state, Object[] args);
}
