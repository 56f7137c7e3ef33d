/*
 * Base activity that applies the locale, tracks whether ads were requested, and passes lifecycle
 * events to shared helpers. onResume decides each time whether ads are shown. It requests them and
 * sets adShown, unless ads are disabled or the ads-removal item is purchased; in that case it
 * hides them and clears the flag. Pause, destroy and configuration changes hide ads only while
 * adShown is set, and a configuration change requests them again after the new configuration is
 * applied. Every layout goes through the View overload of setContentView, so layout and toolbar
 * styling run after each content change. Subclasses hook in through applyConfiguration and
 * getToolbarIds.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.HelpUrlProvider;
import ccc71.util.BaseStateListener;
import app.util.CommonUtils;
import ccc71.ads.AdsHelper;
import ccc71.host.ActivityHost;
import ccc71.prefs.AppPrefs;
import ccc71.billing.BillingManager;
import ccc71.ui2.AppUtils;
import ccc71.helpers.ActivityHelper;
import ccc71.ids.ResourceIds;

import com.google.android.gms.ads.InterstitialAd;

import lib3c.ads.AdsEnabler;
import lib3c.lib3c_root;
import lib3c.ui.activities.lib3c_activity_control;

public abstract class BaseActivity2 extends AppCompatActivity implements ActivityHost, HelpUrlProvider {
	/**
	 * Set through handleResult and null until then; onRequestPermissionsResult hands it to
	 * CommonUtils together with the grant results.
	 */
	public BaseStateListener listener;
	/**
	 * True while this activity has asked AdsHelper for an ad. Pause, destroy and configuration
	 * callbacks only hide or re-show ads when it is set.
	 */
	public boolean adShown=false;

	@Override
	public void dismiss() {
		// The flag is set before the ad is requested, so onPause, onDestroy and
		// onConfigurationChanged will hide it later.
		adShown=true;
		AdsHelper.showAd(this);
	}

	/**
	 * Called by onConfigurationChanged after the superclass has seen the new configuration; empty
	 * here, and subclasses override it and call super.
	 */
	public void applyConfiguration(Configuration configuration) {}

	@Override
	public void handleResult(BaseStateListener listener) {
		this.listener=listener;
	}

	@Override
	public void attachBaseContext(Context base) {
		// The base context is wrapped before the superclass stores it, and the locale is then
		// applied to the activity itself.
		super.attachBaseContext(AppUtils.wrapContext(base));
		ActivityHelper.applyLocale(this);
	}

	@Override
	public String getHelpUrl() {
		return "https://help.example/android/?q=node/456";
	}

	@Override
	public void refresh() {}
	/**
	 * Ids handed to AppUtils.applyToolbar by setContentView; null here means no toolbar ids.
	 */
	public int[][] getToolbarIds() {return null;}

	@Override
	public void onActivityResult(final int resultCode, final int resultData, @Nullable Intent resultIA) {
		super.onActivityResult(resultCode, resultData, resultIA);
		Log.w("3c.ui", "in-app: checking resultIA (at_fragment_activity).");
		// handle the URI access request code
		if (resultCode == 10001)
		{
			// Nothing is persisted when the Intent is null; resultData is passed through unchanged
			// as the second argument.
			if (resultIA != null)
			{
				CommonUtils.persistUriGrant(this, resultData, resultIA);
			}
		}
	}

	/**
	 * Final, so subclasses react through applyConfiguration instead. The language is applied again
	 * first. Ads are hidden and the interstitial's listener is detached and cleared before the
	 * superclass call, so no ad stays laid out for the old configuration.
	 */
	@Override
	public final void onConfigurationChanged(@NonNull Configuration newConfig) {
		// Localize in activities
		AppUtils.applyLanguage(this, AppPrefs.getLanguage(this));
		// Remove ad with old config
		if (adShown) {
			AdsEnabler.hideAds(this);
			InterstitialAd interstitialAd = AdsEnabler.interstitialAd;
			if (interstitialAd != null) {
				interstitialAd.setAdListener(null);
				AdsEnabler.interstitialAd = null;
			}
		}
		super.onConfigurationChanged(newConfig);

		applyConfiguration(newConfig);

		// Add ad back
		if (adShown) {
			// The ad is requested again 50 ms later through a Handler bound to the current thread,
			// so the request runs after this callback has returned.
			new Handler().postDelayed(() -> AdsHelper.showAd(BaseActivity2.this), 50L);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The library setup and the widget id come before super.onCreate, so they are in place for
		// the superclass and for anything a subclass does after it.
		lib3c_root.initLibrary();

		// Make sure we use the correct current widget ID
		Intent intent = getIntent();
		if (intent != null) {
			// The shared AppUtils value is replaced only when the extra is present; otherwise the
			// current value serves as the default.
			AppUtils.currentWidgetId = intent.getIntExtra("ccc71.at.current_widget_id", AppUtils.currentWidgetId);
		}
		AppUtils.registerHost(this);
		super.onCreate(savedInstanceState);

		AppPrefs.getFontSize();
		float scalingFactor = getResources().getDisplayMetrics().density;
	}

	@Override
	public void onDestroy() {
		if (adShown) {
			AdsEnabler.hideAds(this);
		}
		// Billing state is reset on every destroy, whatever adShown holds.
		BillingManager.reset();
		lib3c_activity_control.activityDestroyed(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no action bar, the menu key is consumed by returning true, so it never reaches the
		// superclass on key down or on key up.
		if (keyCode == KeyEvent.KEYCODE_MENU &&
				getSupportActionBar() == null) {
			Log.w("3c.ui", "Menu key pressed (DOWN) while no action bar is present, event dismissed!");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU &&
				getSupportActionBar() == null) {
			Log.w("3c.ui", "Menu key pressed (UP) while no action bar is present, event dismissed!");
			return true;
		}
		// Any exception from the superclass key-up handling is swallowed and reported as not
		// handled (false).
		try {
			return super.onKeyUp(keyCode, event);
		}
		catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		//hide ads in activities
		if (adShown) {
			AdsEnabler.hideAds(this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		CommonUtils.handlePermissionResult(this, grantResults, permissions, listener);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtils.onResumeActivity(this);
		// The action bar background is coloured from the preference on every resume, so a changed
		// colour shows when the user returns.
		ActionBar actionBar = getSupportActionBar();
		//get a little cuter
		if (actionBar != null) {
			@SuppressLint("InlinedApi")
			ColorDrawable colorDrawable = new ColorDrawable(AppPrefs.getUsageColorAlpha());
			actionBar.setBackgroundDrawable(colorDrawable);
		}

		//display ads in activities
		if (!AppUtils.adsEnabled || BillingManager.isPurchased(this, BillingManager.getInAppIds().getAdsRemovalID())) {
			if (adShown) {
				AdsEnabler.hideAds(this);
				adShown=false;
			}
		} else {
			AdsHelper.showAd(this);
			adShown=true;
		}
	}

	/**
	 * Saves nothing and does not call super, so the superclass's own saving does not run for
	 * subclasses that keep this version.
	 */
	@Override
	@SuppressLint("MissingSuperCall")
	public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
		// intentionally does not save any state
	}

	@Override
	public void onStart() {
		// The helper is told of the start before super.onStart and of the stop after super.onStop,
		// so its record covers the superclass work on both sides.
		lib3c_activity_control.activityStarted(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		lib3c_activity_control.activityStopped(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated without a parent and routed through the View overload, so any subclass
		// overriding setContentView(View) sees every layout.
		setContentView(getLayoutInflater().inflate(layoutResID, null, false));
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		// findViewById returns null when the content has no layoutMain, and that null is passed to
		// applyLayout as is. Toolbar ids are applied only when the icon theme preference is set.
		AppUtils.applyLayout(this, (ViewGroup) findViewById(ResourceIds.layoutMain));
		if (AppPrefs.isIconThemeSet1()) AppUtils.applyToolbar(this, getToolbarIds());
	}
}
