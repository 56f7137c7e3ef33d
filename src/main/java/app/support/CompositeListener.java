/*
 * One listener class serving several callback interfaces. Each method casts target to the type
 * that callback needs, and kind picks the branch in test and onResult. A caller must pass a target
 * that matches the interface it registers the instance for, or the cast throws ClassCastException.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCallerKt;
import androidx.preference.Preference;

import ccc71.tm.R;

import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;

import java.util.List;
import java.util.function.Predicate;

import lib3c.app.task_manager.auto_kill_prefs;
import lib3c.ui.settings.activities.lib3c_translate;
import lib3c.ui.settings.fragments.lib3c_header_fragment;

public final class CompositeListener
		implements ActivityResultCallback, CanvasCompat.CanvasOperation, Preference.OnPreferenceChangeListener, ConfirmDialog.Callback,
		           Preference.OnPreferenceClickListener, Predicate, PurchaseUpdateCallback
{
	public final int kind;
	public final Object target;

	public CompositeListener(Object target, int kind)
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onActivityResult(Object result) {
		ActivityResultCallerKt.b((ResultHandler) this.target, result);
	}

	@Override
	public void run(Canvas canvas) {
		MaskableFrameLayout.a((MaskableFrameLayout) this.target, canvas);
	}

	@Override
	public boolean test(final Object obj) {
		switch (kind) {
		case 2:
			ItemFilter filter = (ItemFilter) this.target;
			CalendarWrapper entry = (CalendarWrapper) obj;
			// kind 2: true when the filter's allowed collection contains the entry's key.
			return filter.allowed.contains(entry.key);
		default:
			((FilterItem) obj).getClass();
			throw null;
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
		// enabling is refused with a message when restricted
		auto_kill_prefs parent = (auto_kill_prefs) this.target;
		boolean ok = true;
		// value must be a Boolean. Disabling always passes, enabling passes when the activity is
		// not restricted, and returning true lets the preference store the new value.
		if ((Boolean) value && CacheManager.isRestricted(parent.getActivity())) {
			DisplayUtil.showRestrictedMessage(parent.getActivity());
			return false;
		}
		return ok;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		lib3c_header_fragment fragment = (lib3c_header_fragment) this.target;
		Intent intent = new Intent(fragment.getActivity(), lib3c_translate.class);
		fragment.startActivity(intent);
		// Returning false leaves the preference's own click handling to run as well.
		return false;
	}

	@Override public void onPurchasesUpdated(com.android.billingclient.api.c_2 billingResult, List purchases)
	{
		BooleanCallback callback = (BooleanCallback) target;
		Object lock = BillingHelper.lock;
		// A null result or list ends here without calling the callback.
		if (billingResult == null || purchases == null) {
			return;
		}
		int responseCode = billingResult.a;
		// A zero code counts as success: the purchases are processed before the callback hears
		// true.
		if (responseCode == 0) {
			BillingHelper.handlePurchases(purchases);
			if (callback != null) {
				callback.onResult(true);
			}
		} else if (callback != null) {
			callback.onResult(false);
		}
	}

	@Override
	public void onResult(boolean result)
	{
		switch (kind)
		{
		// kind 9 links to PackNames.otherPackage from any Context target. Every other kind needs
		// an Activity target and links to PackNames.appPackage. A false result opens nothing.
		case 9:
			Context activity4 = (Context) target;
			if (result) {
				ccc71.ui2.AppUtils.openLink(activity4, activity4.getString(R.string.text_store_url) + PackNames.otherPackage);
			}
			break;
		default:
			Activity activity3 = (Activity) target;
			if (result) {
				ccc71.ui2.AppUtils.openLink(activity3, activity3.getString(R.string.text_store_url) + PackNames.appPackage);
			}
			break;
		}
	}

}
