package lib3c.controls.xposed;

import de.robv.android.xposed.XC_MethodHook;

import java.util.ArrayList;
import java.util.Set;

/**
 * For handlers that block actions. The Unhook set returned by block() detaches them.
 */
public interface ilib3c_block_interface {
	/**
	 * Attaches the blocking hooks.
	 * @return the Unhook handlers
	 */
	Set<XC_MethodHook.Unhook> block();

	/**
	 * getActions get the list of actions to block
	 * @return ArrayList of actions
	 */
	ArrayList<String> getActions();
}
