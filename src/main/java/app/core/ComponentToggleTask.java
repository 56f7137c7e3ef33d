/*
 * Enables or disables a whole package, or each component in a space-separated list, with root
 * package-manager commands in the background, then records the change in app_settings.
 * doInBackground acts only when PackageUtils.isComponentDisabled returns targetState;
 * onPostExecute reads the state again and, if unchanged, shows a failure toast and sets the toggle
 * to !targetState.
 */
package app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;
import android.widget.CompoundButton;

import apps.PackageUtils;

import ccc71.tm.R;
import ccc71.util.PackageCommands;

import lib3c.lib3c_root;

public final class ComponentToggleTask extends BackgroundTask {

	public final ComponentEventFragment owner;
	public final String packageName;
	public final String componentNames;
	public final boolean targetState;
	public final CompoundButton toggle;
	/**
	 * Holds the isComponentDisabled result read before any command; true picks the enable branch,
	 * false the disable branch.
	 */
	public boolean enabled;
	/**
	 * Set only once commands are issued, so onPostExecute stays silent when nothing was run.
	 */
	public boolean attempted = false;

	public ComponentToggleTask(ComponentEventFragment owner, String packageName, String componentNames, boolean targetState, CompoundButton toggle) {
		this.owner = owner;
		this.packageName = packageName;
		this.componentNames = componentNames;
		this.targetState = targetState;
		this.toggle = toggle;
	}

	@Override
	public final Object doInBackground(Object[] params) {
		BaseActivity2 act = (BaseActivity2) owner.getActivity();
		if (act == null) return null;
		enabled = PackageUtils.isComponentDisabled(act, packageName, componentNames);
		// Example: targetState true and a check returning false means nothing is run and attempted
		// stays false.
		if (enabled != targetState) return null;

		ComponentDatabase db = new ComponentDatabase(act, new CommandArgs(4));
		attempted = true;
		if (enabled) {
            StringBuilder sb = new StringBuilder();
			String prefix = PackageCommands.COMMAND_PREFIX;
			if (componentNames != null) {
				lib3c_root.runCommand(sb.toString());
				String[] subcomps = componentNames.split(" ");
				for (String subcomp : subcomps) {
					ComponentName cname = new ComponentName(packageName, subcomp);
					lib3c_root.runCommand(prefix + "enable  " + cname.flattenToString());
				}
			} else {
				sb.append(prefix).append("enable ").append(packageName).append("\n");
				lib3c_root.runCommand(sb.toString());
			}

			try {
				// A null componentNames means the whole package, matched by a row with a null
				// name; otherwise the whole list string is matched as one name.
				if (componentNames == null) {
					db.getDB().delete("app_settings", "package=? AND name is null", new String[]{packageName});
				} else {
					db.getDB().delete("app_settings", "package=? AND name=?", new String[]{packageName, componentNames});
				}
			} catch (Exception e) {
				Log.e("3c.apps", "Failed to delete fav", e);
			}
        } else {
			String action;
	        // Whole packages use disable-user, single components plain disable.
	        if (componentNames == null) {
	            action = "disable-user";
			} else {
				action = "disable";
			}
			StringBuilder sb = new StringBuilder();
			String prefix = PackageCommands.COMMAND_PREFIX;
			if (componentNames != null) {
				String[] subcomps = componentNames.split(" ");
                for (String subcomp : subcomps) {
					ComponentName cname = new ComponentName(packageName, subcomp);
                    lib3c_root.runCommand(prefix + action + " " + cname.flattenToString());
                }
			} else {
				sb.append(prefix).append(action).append(" ").append(packageName).append("\n");
				lib3c_root.runCommand(sb.toString());
			}
			db.saveDisabled(packageName, componentNames);
		}
		db.close();
		return null;
	}

	@Override
	public final void onPostExecute(Object result) {
		Activity act = owner.getActivity();
		if ((act != null) && !act.isFinishing() && attempted) {
			int message = 0;
			// If the state read now equals the one read before the commands, the change did not
			// take effect.
			boolean isEnabled = PackageUtils.isComponentDisabled(act, packageName, componentNames);
			if (enabled == isEnabled) {
				if (isEnabled) {
					message = R.string.text_startup_enable_ko;
				} else {
					message = R.string.text_startup_disable_ko;
				}

				Context ctx = toggle.getContext();
				if (ctx != null) {
					FileUtils.showToast(ctx, ctx.getString(message));
				}
				toggle.setChecked(!targetState);
			}
		}
	}

}
