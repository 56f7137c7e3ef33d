/*
 * Callback interface told with a boolean whether some state is active.
 */
package ccc71.util;

public interface StateListener {
	public void onStateChanged(boolean active);
}
