/*
 * Handles a click according to the action code given at construction. Code 0 opens shortcut
 * creation from the notification-packs screen, 1 cancels a kill task, and any other value finishes
 * the versioning screen. The target must have the type that matches the code, or the cast throws.
 */
package app.support;

import android.content.Intent;
import android.view.View;

import app.core.KillTask;

import lib3c.notifications.activities.lib3c_notification_packs;
import lib3c.ui.settings.activities.lib3c_versioning;
import lib3c.ui.shortcuts.lib3c_shortcut_create;

public final class ClickHandler implements View.OnClickListener {
	public final int action;
	public final Object target;

	public ClickHandler(Object target, int action) {
		this.action = action;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
			case 0:
			lib3c_notification_packs target = (lib3c_notification_packs) this.target;
				int requestCode = lib3c_notification_packs.defaultFlags;

				// The clicked view's tag must be an Object[] with the request code (Integer) at
				// index 0 and the ActivePack at index 1. The default flags value assigned above is
				// always overwritten here.
				Object[] tag = (Object[]) v.getTag();
				requestCode = (Integer) tag[0];
				ActivePack pack = (ActivePack) tag[1];
				Intent intent = new Intent(target, lib3c_shortcut_create.class);
				intent.setAction("android.intent.action.CREATE_SHORTCUT");
				intent.putExtra("no.input", true);
				intent.putExtra("no.theming", true);
				intent.putExtra("ccc71.shortcut.ID", pack.shortcutId);

				// Open the shortcut creation screen for this entry
				target.startActivityForResult(intent, requestCode);
				break;
			case 1:
				KillTask target2 = (KillTask) this.target;
				target2.cancel(true);
				break;
			default:
				((lib3c_versioning) this.target).finish();
				break;
		}
	}

}
