/*
 * Builds the widget settings screen: on view creation it puts a header with a widget gallery and
 * previous/next arrows above the preference list, then prunes and wires the preferences for the
 * selected widget. refreshPreferences is the central pass. It restores the refresh-rate,
 * graph-rate and action entries, removes those that do not fit the widget's refresh type or the
 * case of having no widgets, and attaches click listeners. The settings activity and the last
 * screen are kept in fields that the gallery listener, updateSummaries and onActivityResult read
 * later. On API R and up, four pin-shortcut entries mirror the app's dynamic shortcuts and are
 * rebuilt after the matching activity result.
 */
package lib3c.widgets.prefs;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.support.AdsHelper;
import app.core.ColorClickListener;
import app.core.ConfirmCallback;
import app.core.GraphChangeListener;
import app.core.PreviewNavListener;
import app.core.RefreshTypeUtils;
import app.core.WidgetChangeListener;
import app.core.WidgetSaveTask;
import app.support.WidgetPrefs;
import app.support.WidgetPrefsClickListener;
import app.util.CommonUtils;

import ccc71.billing.BillingManager;
import ccc71.prefs.AppPrefs;
import ccc71.ui2.AppUtils;
import ccc71.util.FormatUtils;
import ccc71.widgetio.WidgetPreviewRefresher;

import ccc71.tm.R;

import java.io.File;
import java.util.List;
import java.util.Locale;

import lib3c.lib3c_root;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.lib3c_widget_base;

/**
 * Widget preference fragment.
 */
public class lib3c_widget_prefs extends lib3c_widget_base_prefs {
	/**
	 * Header arrows assigned in onCreateView; they stay null if the header layout lacks them, so
	 * every use checks for null first.
	 */
	public AppCompatImageView previousButton;
	public AppCompatImageView nextButton;
	/**
	 * Index handed to WidgetSaveTask when the fragment pauses.
	 */
	public static final int defaultIndex = 0;

	/**
	 * Settings activity cast from the fragment context in createPreferences; all hide, bind,
	 * restore and remove calls in this class go through it.
	 */
	public lib3c_ui_settings settings;
	/**
	 * Screen last passed to refreshPreferences; updateSummaries and onActivityResult read it, so
	 * refreshPreferences must run before either.
	 */
	public PreferenceScreen screen;

	/**
	 * Hide all actions on this screen...
	 * @param screen
	 */
	public final void hideWidgetActions(PreferenceScreen screen) {
		// onCreateView calls this before refreshPreferences, which then calls restorePreference on
		// each of these keys except the import one.
		settings.hidePreference(screen, R.string.PREFSKEY_WIDGETS_LOOK);
		settings.hidePreference(screen, R.string.PREFSKEY_WIDGETS_CONTENT);
		settings.hidePreference(screen, R.string.PREFSKEY_WIDGET_LOAD);
		settings.hidePreference(screen, R.string.PREFSKEY_WIDGET_IMPORT);
		settings.hidePreference(screen, R.string.PREFSKEY_WIDGET_SAVE);
		settings.hidePreference(screen, R.string.PREFSKEY_WIDGET_SHARE);
	}


	/**
	 * Rewrites each graph refresh entry as the time span the graph's points cover at that rate.
	 * With cell_w 2 there are 72 points, so the 300 rate becomes formatDuration(21600) followed by
	 * the localized "every" word and the rate title.
	 */
	public final void updateRefreshRateLabels(ListPreference gfx_refresh, int cell_w) {
		String PREFSSUMMARY_EVERY_SECONDS = getString(R.string.text_every).toLowerCase(Locale.getDefault());
		String[] titles = getResources().getStringArray(R.array.settings_widget_gfx_refresh_rates);
		CharSequence[] entries = gfx_refresh.getEntries();
		int points = cell_w * 36;
		// Large screens hold twice the points, so the same cell_w 2 gives 144 points and every
		// span doubles.
		if (CommonUtils.hasLargeScreen(getActivity())) points *= 2;
		int[] rates = {60, 120, 300, 600, 900, 1800};
		// Only the first min(entries, 6) entries are rewritten; titles must have at least that
		// many items or the indexing throws.
		for (int i=0;i<Math.min(entries.length, rates.length); i++) {
			// time span covered by the graph points at this refresh rate
			entries[i] = (FormatUtils.formatDuration(points * (long) rates[i]) + " " + PREFSSUMMARY_EVERY_SECONDS + " " + titles[i]);
		}
	}

	/**
	 * Below 30 the whole warning text is coloured red, so 15 shows the red warning while 30 and
	 * above show the plain summary.
	 */
	public final void setRefreshWarning(Preference refresh_rate, int seconds) {
		if (seconds < 30) {
			SpannableString txt = new SpannableString(getResources().getString(R.string.prefs_summary_refresh_rate_warning));
			txt.setSpan(new ForegroundColorSpan(Color.RED), 0, txt.length(), 0);
			refresh_rate.setSummary(txt);
		}
		else refresh_rate.setSummary(getResources().getString(R.string.prefs_summary_widget_refresh_rate));
	}
	
	/**
	 * Gallery callback fired when the user scrolls to another widget. It moves the arrows,
	 * re-applies the refresh-type pruning for the new widget id and reloads that widget's
	 * preferences.
	 */
	private static class WidgetSelectionListener implements WidgetChangeListener {
		private final lib3c_widget_prefs prefs;
		private final lib3c_widgets_gallery gallery;
		private final PreferenceScreen screen;
		private WidgetSelectionListener(lib3c_widget_prefs prefs, lib3c_widgets_gallery gallery, PreferenceScreen screen) {
			this.prefs = prefs;
			this.gallery = gallery;
			this.screen = screen;
		}

		@Override
		public void onWidgetChange(int widgetId) {
			int index = gallery.getSelectedIndex();

			if (prefs.previousButton != null) {
				// INVISIBLE rather than GONE keeps the arrow's space, so the header does not shift
				// when the first widget is reached.
				prefs.previousButton.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
			}
			if (prefs.nextButton != null) {
				// With 3 widgets, index 2 gives 2 + 1 == 3 and the next arrow is hidden.
				prefs.nextButton.setVisibility(index + 1 == gallery.getWidgetCount() ? View.INVISIBLE : View.VISIBLE);
			}

			// The three rate entries are restored before pruning, so moving from a widget whose
			// type removed them to one that uses them brings them back.
			prefs.settings.restorePreference(R.string.PREFSKEY_WIDGET_REFRESH_RATE);
			prefs.settings.restorePreference(R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE);
			prefs.settings.restorePreference(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY);

			int rt = WidgetPrefs.getWidgetType2(prefs.settings, widgetId);
			int grt = RefreshTypeUtils.getRefreshTypeId(rt);
			// Refresh types 1, 2 and 7 keep only the plain refresh rate, while 4 and 5 drop all
			// three entries. Any other type keeps all three. This mirrors the block in
			// refreshPreferences, and both must stay in step.
			if (grt == 1 || grt == 2) {
				prefs.settings.removePreference(screen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, null);
				prefs.settings.removePreference(screen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
			}
			else if (grt == 4 || grt == 5) {
				prefs.settings.removePreference(screen, R.string.PREFSKEY_WIDGET_REFRESH_RATE, null);
				prefs.settings.removePreference(screen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, null);
				prefs.settings.removePreference(screen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
			}
			else if (grt == 7) {
				prefs.settings.removePreference(screen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, null);
				prefs.settings.removePreference(screen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
			}
			
			// reload this widget preferences with the new widget id
			new WidgetPreviewRefresher(prefs, widgetId, screen).executeUI();
		}
	}

	/**
	 * Only widget types 3, 4, 6 and 7 are checked. If the item id from AdsHelper is not purchased,
	 * the six action entries are bound to that id and the add entry is removed. Other types leave
	 * the screen untouched.
	 */
	public final void bindWidgetIds(PreferenceScreen screen) {
		int type = WidgetPrefs.getWidgetType2(settings, lib3c_widget_base_prefs.widgetId);
		if (type == 3 || type == 4 || type == 7 || type == 6) {
			String widgetID = AdsHelper.getInstance().getWidgetsID();
			if (! BillingManager.isPurchased(settings, widgetID)) {
				settings.bindPreference(screen, R.string.PREFSKEY_WIDGETS_LOOK, widgetID);
				settings.bindPreference(screen, R.string.PREFSKEY_WIDGETS_CONTENT, widgetID);

				settings.bindPreference(screen, R.string.PREFSKEY_WIDGET_LOAD, widgetID);
				settings.bindPreference(screen, R.string.PREFSKEY_WIDGET_IMPORT, widgetID);
				settings.bindPreference(screen, R.string.PREFSKEY_WIDGET_SAVE, widgetID);
				settings.bindPreference(screen, R.string.PREFSKEY_WIDGET_SHARE, widgetID);
				
				Preference addPref;
				// The add entry is looked up first so its object is passed to removePreference,
				// unlike the other calls here, which pass null.
				addPref = screen.findPreference(getString(R.string.PREFSKEY_WIDGETS_ADD));
				settings.removePreference(screen, R.string.PREFSKEY_WIDGETS_ADD, addPref);
			}
		}
	}

	@Override
	public final String getHelpUrl() {
		return "https://docs.example/wp/?page_id=314";
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For 532 on API R and up, the dynamic shortcuts are re-read and the pin slots rebuilt.
		// Slot n shows shortcut n or an empty slot, and is removed when fewer than n − 1 shortcuts
		// exist. With one shortcut, slot 1 shows it, slot 2 stays as an empty slot, and slots 3
		// and 4 are removed.
		if (requestCode == 532 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			List<ShortcutInfo> shortcutInfoList = settings.getSystemService(ShortcutManager.class).getDynamicShortcuts();
			setupPinShortcut(screen, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT, shortcutInfoList.isEmpty() ? 
					null : shortcutInfoList.get(0), false);
			setupPinShortcut(screen, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT2, shortcutInfoList.size() <= 1 ? 
					null : shortcutInfoList.get(1), shortcutInfoList.isEmpty());
			setupPinShortcut(screen, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT3, shortcutInfoList.size() <= 2 ? 
					null : shortcutInfoList.get(2), shortcutInfoList.size() < 2);
			setupPinShortcut(screen, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT4, shortcutInfoList.size() <= 3 ? 
					null : shortcutInfoList.get(3), shortcutInfoList.size() < 3);
		}
		else if (requestCode == 8) {
			// delete cached widget zip if any
			File f = new File(AppPrefs.getDataDirectory(getActivity()).concat("/cache/at_widgets.zip"));
			// File.delete also returns false when the file is absent, so deleteAsRoot is tried in
			// that case as well.
			if (! f.delete()) {
				lib3c_root.deleteAsRoot(f.getPath());
			}
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		// The header is inserted only when the base view is a LinearLayout; otherwise the view is
		// returned as built and the arrows and gallery stay unset.
		if (v instanceof LinearLayout) {
			// The light or dark header layout is picked from the theme and added at index 0, above
			// the list.
			View headerView = (ViewGroup) inflater.inflate(
							AppPrefs.isLightTheme() ? R.layout.at_widget_gallery_preview_preference_light : R.layout.at_widget_gallery_preview_preference, container, false);
			((LinearLayout) v).addView(headerView, 0);
			nextButton = headerView.findViewById(R.id.preview_next);
			// PreviewNavListener gets 0 for the next arrow and 1 for the previous one.
			if (nextButton != null) nextButton.setOnClickListener(new PreviewNavListener(this, 0));
			previousButton = headerView.findViewById(R.id.preview_previous);
			if (previousButton != null) previousButton.setOnClickListener(new PreviewNavListener(this, 1));

			lib3c_widgets_gallery widgetGallery = headerView.findViewById(R.id.widget_gallery);
			// Stored in the inherited gallery field so other code in the fragment can reach it.
			gallery = widgetGallery;

			PreferenceScreen pref = getPreferenceScreen();
			// Order matters: actions are hidden first, refreshPreferences then restores and
			// prunes, and bindWidgetIds runs last on the pruned screen.
			hideWidgetActions(pref);
			refreshPreferences(pref);

			bindWidgetIds(pref);

			if (widgetGallery != null) {
				// setWidgetId runs before the change listener is installed, so the initial
				// selection does not trigger a reload of the preferences.
				widgetGallery.setWidgetId(lib3c_widget_base_prefs.widgetId);
				int index = widgetGallery.getSelectedIndex();
				if (previousButton != null)
					previousButton.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
				if (nextButton != null)
					nextButton
									.setVisibility(index + 1 == widgetGallery.getWidgetCount() ? View.INVISIBLE
													: View.VISIBLE);
				widgetGallery.setOnWidgetChangeListener(new WidgetSelectionListener(this, widgetGallery, pref));
			}
		}
		return v;
	}

	@Override
	public final void onPause() {
		super.onPause();

		// Updates are paused here and resumed in onResume, and refreshPreferences also resumes
		// them when the graph rate entry exists.
		pauseUpdates();
		new WidgetSaveTask(this, defaultIndex);
	}

	@Override
	public final void onResume() {
		super.onResume();

		resumeUpdates();
	}


	@Override
	public final void createPreferences(String rootKey, Bundle savedInstanceState) {
		// The preferences are inflated before the context cast; if the context is null the refresh
		// is skipped, and a host that is not lib3c_ui_settings makes the cast throw.
		setPreferencesFromResource(R.xml.at_hcs_widgets, rootKey);
		settings = (lib3c_ui_settings) getContext();
		if (settings != null) {
			PreferenceScreen pref = getPreferenceScreen();
			refreshPreferences(pref);
		}
	}
	
	/**
	 * The graph refresh rate shows its chosen entry.
	 */
	public final void updateSummaries() {
		ListPreference gfxRefresh = screen.findPreference(getString(R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE));
		if (gfxRefresh != null) gfxRefresh.setSummary(gfxRefresh.getEntry());
	}

	public final void refreshPreferences(PreferenceScreen pref) {
		// This local shadows the field and is read again from the context.
		lib3c_ui_settings settings = (lib3c_ui_settings) getContext();
		ListPreference lrefresh_rate;
		// save screen
		screen = pref;

		Preference refresh_rate;

		// Restored before the lookup so the entry can be found even if an earlier pass removed it.
		settings.restorePreference(R.string.PREFSKEY_WIDGET_REFRESH_RATE);
		refresh_rate = pref.findPreference(getString(R.string.PREFSKEY_WIDGET_REFRESH_RATE));
		if (refresh_rate != null) {
			setRefreshWarning(refresh_rate, WidgetPrefs.getRefreshRate(settings));

			// refresh rate setting
			settings.setupRatePreference(pref, R.string.PREFSKEY_WIDGET_REFRESH_RATE, AdsHelper.getInstance().getRateID(), new ConfirmCallback(24, this));
		}
		lrefresh_rate = (ListPreference) pref.findPreference(getString(R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE));
		if (lrefresh_rate != null) {
			// The widget multiplier feeds both the title suffix and the labels; 4 gives "(4x1)"
			// and 144 points, or 288 on a large screen.
			int wc = WidgetPrefs.getWidgetMultiplier(settings, lib3c_widget_base_prefs.widgetId);
			lrefresh_rate.setTitle(getString(R.string.prefs_title_widget_gfx_refresh_rate) + " (" + wc + "x1)");
			updateRefreshRateLabels(lrefresh_rate, wc);
			// refresh rate setting
			settings.setupRatePreference(pref, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, AdsHelper.getInstance().getRateID(), new GraphChangeListener(20, this, settings, pref));
			resumeUpdates();
		}

		// The standby entry's current change listener is read back and passed to
		// setupRatePreference again, or null when the entry is absent.
		Preference tmp_refresh_rate = pref.findPreference((settings.getResources().getText(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY)));
		settings.setupRatePreference(pref, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, AdsHelper.getInstance().getRateID(), tmp_refresh_rate != null ? tmp_refresh_rate.getOnPreferenceChangeListener() : null);
		settings.restorePreference(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY);
		// A graph rate below 60, such as 30, removes the standby entry.
		if (WidgetPrefs.getGfxRefreshRate(settings) < 60)
			settings.removePreference(pref, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
		
		settings.restorePreference(R.string.PREFSKEY_WIDGETS_ADD);
		settings.restorePreference(R.string.PREFSKEY_WIDGETS_LOOK);
		settings.restorePreference(R.string.PREFSKEY_WIDGETS);
		settings.restorePreference(R.string.PREFSKEY_WIDGETS_CONTENT);
		settings.restorePreference(R.string.PREFSKEY_WIDGET_LOAD);
		settings.restorePreference(R.string.PREFSKEY_WIDGET_SAVE);
		settings.restorePreference(R.string.PREFSKEY_WIDGET_SHARE);
		
		updateSummaries();
		
		// loadWidgetIds fills the shared static list; a non-empty list selects the branch that
		// wires the actions and prunes per refresh type.
		lib3c_widget_base.loadWidgetIds(settings);
		if (lib3c_widget_base.widgetIds.size() != 0) {
			Preference loadPref = pref.findPreference(getString(R.string.PREFSKEY_WIDGET_LOAD));
			// WidgetPrefsClickListener modes in this class are 0 load, 1 save, 2 share, 3 import
			// and 4 add to home.
			if (loadPref != null)
			loadPref
					.setOnPreferenceClickListener(new WidgetPrefsClickListener(this,
									settings, 0));
			Preference savePref = pref.findPreference(getString(R.string.PREFSKEY_WIDGET_SAVE));
			if (savePref != null)
			savePref
					.setOnPreferenceClickListener(new WidgetPrefsClickListener(this,
									settings, 1));
			Preference sharePref = pref.findPreference(getString(R.string.PREFSKEY_WIDGET_SHARE));
			if (sharePref != null)
			sharePref
					.setOnPreferenceClickListener(new WidgetPrefsClickListener(this,
									settings, 2));
			
			// Same restore-then-prune sequence as WidgetSelectionListener, applied here to the
			// fragment's stored widget id.
			settings.restorePreference(R.string.PREFSKEY_WIDGET_REFRESH_RATE);
			settings.restorePreference(R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE);
			settings.restorePreference(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY);
			
			int rt = WidgetPrefs.getWidgetType2(settings, lib3c_widget_base_prefs.widgetId);
			int grt = RefreshTypeUtils.getRefreshTypeId(rt);
			if (grt == 1 || grt == 2) {
				settings.removePreference(pref, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, null);
				settings.removePreference(pref, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
			}
			else if (grt == 4 || grt == 5) {
				settings.removePreference(pref, R.string.PREFSKEY_WIDGET_REFRESH_RATE, null);
				settings.removePreference(pref, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, null);
				settings.removePreference(pref, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
			}
			else if (grt == 7) {
				settings.removePreference(pref, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, null);
				settings.removePreference(pref, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
			}
			// Hide "add widget" when user already has a widget
			settings.removePreference(pref, R.string.PREFSKEY_WIDGETS_ADD, null);
		}
		else {
			// Hide actions
			settings.removePreference(pref, R.string.PREFSKEY_WIDGET_LOAD, null);
			settings.removePreference(pref, R.string.PREFSKEY_WIDGET_SAVE, null);
			settings.removePreference(pref, R.string.PREFSKEY_WIDGET_SHARE, null);

			// Hide preferences
			settings.removePreference(pref, R.string.PREFSKEY_WIDGETS_CONTENT, null);
			settings.removePreference(pref, R.string.PREFSKEY_WIDGET_REFRESH_RATE, null);
			settings.removePreference(pref, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, null);
			settings.removePreference(pref, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
			// Keep "add widget" allowed
			// Hide look preference if the user has no widget
			Preference lookPref = pref.findPreference(getString(R.string.PREFSKEY_WIDGETS_LOOK));
			// The look entry is removed only if it is found, and its object is passed along.
			if (lookPref != null) settings.removePreference(pref, R.string.PREFSKEY_WIDGETS_LOOK, lookPref);
		}
		
		// Import is wired whether or not widgets exist, as long as the entry is on the screen.
		Preference importPref = pref.findPreference(getString(R.string.PREFSKEY_WIDGET_IMPORT));
		if (importPref != null) importPref
				.setOnPreferenceClickListener(new WidgetPrefsClickListener(this,
								settings, 3));
		
		Preference pinHomePref = pref.findPreference(getString(R.string.PREFSKEY_WIDGET_ADD_HOME));
		if (pinHomePref != null) {
			// Adding to the home screen is wired only on API O and up; older systems lose the
			// entry.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
				pinHomePref
						.setOnPreferenceClickListener(new WidgetPrefsClickListener(this,
										settings, 4));
			else settings.removePreference(pref, R.string.PREFSKEY_WIDGET_ADD_HOME, pinHomePref);
		}
		// Same slot logic as the 532 result in onActivityResult, run against the freshly built
		// screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			List<ShortcutInfo> shortcutInfoList = settings.getSystemService(ShortcutManager.class).getDynamicShortcuts();
			setupPinShortcut(pref, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT, shortcutInfoList.isEmpty() ?
					null : shortcutInfoList.get(0), false);
			setupPinShortcut(pref, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT2, shortcutInfoList.size() <= 1 ?
					null : shortcutInfoList.get(1), shortcutInfoList.isEmpty());
			setupPinShortcut(pref, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT3, shortcutInfoList.size() <= 2 ?
					null : shortcutInfoList.get(2), shortcutInfoList.size() < 2);
			setupPinShortcut(pref, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT4, shortcutInfoList.size() <= 3 ?
					null : shortcutInfoList.get(3), shortcutInfoList.size() < 3);
		}
		else {
			// Below API R all four pin entries are removed.
			settings.removePreference(pref, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT, null);
			settings.removePreference(pref, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT2, null);
			settings.removePreference(pref, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT3, null);
			settings.removePreference(pref, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT4, null);
		}
	}

	/**
	 * When remove is true the entry is only removed. Otherwise it is restored and, if found, shows
	 * either the given shortcut or an empty slot. Both cases get a ColorClickListener carrying the
	 * shortcut, which may be null.
	 */
	public final void setupPinShortcut(PreferenceScreen pref, int resId, ShortcutInfo shortcutInfo, boolean remove) {
		if (remove) {
			settings.removePreference(pref, resId, null);
		}
		else {
			settings.restorePreference(resId);
			Preference pinPref = pref.findPreference(getString(resId));
			if (pinPref != null) {
				if (shortcutInfo != null) {
					Intent intent = shortcutInfo.getIntent();
					AppUtils.processIntent(intent);
					pinPref.setTitle(getString(R.string.prefs_widget_pin_home_edit) + ": " + shortcutInfo.getShortLabel());
					if (intent != null) {
						// The app's own shortcut entry is found by the integer extra
						// "ccc71.shortcut.ID", with 0 when the extra is absent. If no entry
						// matches, the icon is left unchanged.
						app.support.ItemInfo entry = AppUtils.getShortcut(intent.getIntExtra("ccc71.shortcut.ID", 0));
						if (entry != null) {
							if (AppPrefs.isLightTheme())
								pinPref.setIcon(AppUtils.getIconResource(settings, entry.icon));
							else
								pinPref.setIcon(AppUtils.getIconResource(settings, entry.icon));
						}
					}
				} else {
					// An empty slot gets the plain pin title and the list icon for the current
					// theme.
					pinPref.setTitle(R.string.prefs_widget_pin_home);
					if (AppPrefs.isLightTheme())
						pinPref.setIcon(R.drawable.collections_view_as_list_light);
					else
						pinPref.setIcon(R.drawable.collections_view_as_list);
				}
				pinPref.setOnPreferenceClickListener(new ColorClickListener(9, this, shortcutInfo));
			}
		}
	}
}
