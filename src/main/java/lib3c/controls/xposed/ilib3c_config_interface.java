package lib3c.controls.xposed;

/**
 * Interface notified of changes on a hook configuration
 */
public interface ilib3c_config_interface {
	/**
	 * onConfigChanges is called when the configuration changes for a given hook
	 * @param config the hook configuration name that has changed
	 */
	void onConfigChanges(String config);
}
