/*
 * A Runnable that stores a target, an argument and a kind, and on run casts both to the types that
 * kind needs. Kinds 0 to 2 forward the pair to static helpers on the target's class. Kind 3
 * selects a date, and any other kind opens the first preference of a settings header.
 */
package app.support;

import android.view.View;

import androidx.constraintlayout.motion.widget.ViewTransition;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.window.embedding.ExtensionEmbeddingBackend;
import androidx.window.layout.SidecarWindowBackend;
import androidx.window.layout.WindowLayoutInfo;

import java.util.Calendar;
import java.util.List;

import lib3c.ui.settings.fragments.lib3c_header_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class DeferredTask implements Runnable {
	public final Object target;
	public final Object argument;
	public final int kind;
	@Override
	public final void run() {
		Object object = this.target;
		Object object2 = this.argument;
		int kind = this.kind;
		// A kind whose target or argument has the wrong type fails with ClassCastException when
		// run, not when constructed.
		switch (kind) {
			case 0:
				ViewTransition.a((ViewTransition)object, (View[])object2);
				break;
			case 1:
				ExtensionEmbeddingBackend.SplitListenerWrapper.a((ExtensionEmbeddingBackend.SplitListenerWrapper)object, (List)object2);
				break;
			case 2:
				SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a((SidecarWindowBackend.WindowLayoutChangeCallbackWrapper)object, (WindowLayoutInfo)object2);
				break;
			case 3:
				CalendarHost calendarHost = (CalendarHost)object;
				Calendar calendar = (Calendar)object2;
				// Skipping dates already in selectedDates keeps a date from being selected twice.
				// contains compares by Calendar.equals.
				if (!calendarHost.owner.selectedDates.contains(calendar)) {
					calendarHost.select(calendar);
				}
				break;
			default:
				lib3c_ui_settings settings = (lib3c_ui_settings)object;
				PreferenceFragmentCompat fragment = (lib3c_header_fragment)object2;
				boolean bl = lib3c_ui_settings.j;
				settings.getClass();
				// Only the first preference of the fragment's screen is opened. A null result
				// means nothing happens.
				Preference pref = fragment.getPreferenceScreen().getPreference(0);
				if (pref != null) {
					settings.onPreferenceStartFragment(fragment, pref);
				}
				break;
		}
	}
	/**
	 * The arguments are target, argument, kind, stored unchanged.
	 */
	public DeferredTask(Object object, Object object2, int n) {
		this.kind = n;
		this.target = object;
		this.argument = object2;
	}
}
