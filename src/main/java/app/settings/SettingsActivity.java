/*
 * Hosts the app's settings screens in an AppCompat-styled preference activity. It builds the
 * header list, applies the current theme and locale, and gives settings fragments helpers to hide,
 * restore, lock and unlock single preferences. Hidden preferences are recorded in
 * removedPreferences under their resource id, so restorePreference can put each one back into the
 * group it came from. Locking wraps a preference's change or click listener so that a failed
 * in-app license check vetoes the action, while any listener that was already there still runs
 * when the check passes. Theme changes go through themeChangeListener to ThemeResetTask, and
 * billing state is queried on create and reset on destroy.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import ccc71.billing.BillingManager;
import ccc71.ui.AppCompatPreferenceActivity;
import app.util.CommonUtils;
import ccc71.signature.AppSignature;
import ccc71.ui2.AppUtils;
import ccc71.prefs.AppPrefs;
import ccc71.res.AttrIds;
import ccc71.ids.StringIds;
import app.support.WriteAccessChecker;
import ccc71.dialog.PermissionChecks;
import ccc71.util.BaseStateListener;
import ccc71.host.ActivityHost;
import ccc71.helpers.ActivityHelper;
import ccc71.shell.CommandRunner;

import java.util.List;

import lib3c.ui.activities.lib3c_activity_control;
import lib3c.ui.settings.activities.lib3c_translate;
import lib3c.ui.settings.fragments.lib3c_base_notification_fragment;
import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.settings.fragments.lib3c_help_fragment;
import lib3c.ui.settings.fragments.lib3c_theme_colors_fragment;
import lib3c.ui.settings.fragments.lib3c_theme_fragment;

public class SettingsActivity extends AppCompatPreferenceActivity implements ActivityHost {
    static public boolean themeChanged = false;
    /**
     * Checkbox tied to a pending permission request; onRequestPermissionsResult unchecks it when
     * CommonUtils.handlePermissionResult returns false.
     */
    @Nullable
    public CheckBoxPreference permissionCheckBox;
    /**
     * Passed to CommonUtils.handlePermissionResult with the grant results; may stay null.
     */
    @Nullable
    public BaseStateListener permissionHelper;

    /**
     * Maps a preference's string resource id to a two-element array holding the parent group and
     * the removed preference, filled by hidePreference; hiding the same id again overwrites the
     * earlier entry.
     */
    final public SparseArray<Preference[]> removedPreferences = new SparseArray<>();

    /**
     * Re-adds a preference hidden by hidePreference to its recorded parent and drops the entry, so
     * a second call for the same id does nothing; an id that was never hidden is ignored.
     */
    public void restorePreference(int key) {
        Preference[] remove = removedPreferences.get(key);
        if (remove != null) {
            removedPreferences.remove(key);
            ((PreferenceGroup) remove[0]).addPreference(remove[1]);
        }
    }

    /**
     * Set as the change listener on theme preferences: it starts a theme reset and returns true so
     * the new value is still stored.
     */
    final public Preference.OnPreferenceChangeListener themeChangeListener = (preference, newValue) -> {
        resetTheme();
        return true;
    };

    @Override
    public void refresh() {
    }

    public void lockPreference(final Preference target, final String license) {
        // Captures the listener the preference already has and passes it as the chain, so the lock
        // wraps that listener instead of replacing it.
        Preference.OnPreferenceChangeListener chain = null;
        if (target != null) {
            chain = target.getOnPreferenceChangeListener();
        }
        this.lockPreference(target, license, chain);
    }

    public void lockPreference(final Preference target, final String license, final Preference.OnPreferenceChangeListener chain) {
        // With no license there is nothing to lock, and the preference keeps its current listener.
        if (license == null)
            return;
        markLocked(target, license);
        // A change listener that returns false makes the preference drop the new value, so when
        // the license check fails the setting is not stored and the chained listener never runs.
        target.setOnPreferenceChangeListener((preference, newValue) -> {
            if (!PermissionChecks.checkInApp(SettingsActivity.this, license)) {
                return false;
            }
            if (chain != null)
                return chain.onPreferenceChange(preference, newValue);
            return true;
        });
    }

    public void hidePreference(final PreferenceScreen targetScreen, final int prefId) {
        // Looks the preference up on the screen by the text of prefId, then hands it to the
        // recursive hidePreference, which also searches nested groups.
        hidePreference(targetScreen, prefId, targetScreen.findPreference(getResources().getText(prefId)));
    }

    public void lockPreference(final PreferenceScreen targetScreen, final int prefId, final String license) {
        // The existing change listener is read here so the overload below can chain it behind the
        // license check.
        Preference target = targetScreen.findPreference(getResources().getText(prefId));
        Preference.OnPreferenceChangeListener chain = null;
        if (target != null) {
            chain = target.getOnPreferenceChangeListener();
        }
        lockPreference(targetScreen, prefId, license, chain);
    }

    public void lockPreference(final PreferenceScreen targetScreen, final int prefId, final String license, final Preference.OnPreferenceChangeListener chain) {
        final Preference target = targetScreen.findPreference(getResources().getText(prefId));
        // A preference that is not on this screen is silently skipped.
        if (target == null)
            return;
        this.lockPreference(target, license, chain);
    }

    public void unlockPreference(final PreferenceScreen targetScreen, final int prefId) {
        Preference target = targetScreen.findPreference(getResources().getText(prefId));
        if (target != null) {
            // Strips the suffix that markLocked appends (a space plus the locked string) and
            // clears the click listener set by lockClick; a change listener installed by
            // lockPreference is left in place.
            String oldTitle = target.getTitle().toString().replace(" " + target.getContext().getString(StringIds.locked), "");
            target.setTitle(oldTitle);
            target.setOnPreferenceClickListener(null);
        }
    }

    /**
     * Lock a clic on the preference provided by id
     *
     * @param targetScreen the screen on which preference to lock are located
     * @param prefId       the preference to lock
     * @param license      the license to unlock the preference
     */
    public void lockClick(final PreferenceScreen targetScreen, final int prefId, final String license) {
        final Preference target = targetScreen.findPreference(getResources().getText(prefId));
        if (target == null)
            return;
        markLocked(target, license);
        // A click listener that returns true marks the click as handled, so a failed license check
        // swallows the click, while a passing check returns false and the default click handling
        // goes ahead.
        target.setOnPreferenceClickListener(arg0 -> !PermissionChecks.checkInApp(this, license));
    }

    @Override
    public void handleResult(@Nullable BaseStateListener helper) {
    }

    /**
     * Removes the preference from parent or, failing that, from the first nested group that holds
     * it, searching depth first, and records the group it was actually removed from under resid.
     * Returns false when the preference cannot be found anywhere below parent.
     */
    public boolean hidePreference(final PreferenceGroup parent, final int resid, @Nullable Preference target) {
        if (target == null) {
            // Without a preference object the lookup falls back to the resource string; recursive
            // calls always pass the target found at the top level.
            target = parent.findPreference(getString(resid));
        }
        if (target == null || parent == null)
            return false;
        if (parent.removePreference(target)) {
            removedPreferences.put(resid, new Preference[]{parent, target});
            return true;
        }
        // removePreference only checks direct children, so child groups are searched next; a
        // preference inside a category is removed from that category, and the category is what
        // gets recorded.
        for (int i = 0, count = parent.getPreferenceCount(); i < count; i++) {
            Preference pref = parent.getPreference(i);
            if (pref instanceof PreferenceGroup) {
                if (hidePreference((PreferenceGroup) pref, resid, target))
                    return true;
            }
        }
        return false;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Get context
        Context context = AppUtils.wrapContext(newBase);
        // The wrapped context becomes the activity's base context, and the locale is applied once
        // that base is in place.
        super.attachBaseContext(context);
        ActivityHelper.applyLocale(this);
    }

    public void markLocked(Preference target, String license) {
        String oldTitle = target.getTitle().toString();
        String locked = target.getContext().getString(StringIds.locked);
        // The endsWith check keeps repeated calls from stacking the suffix. The suffix is only
        // added when BillingManager.isPurchased returns true for the license.
        if (!oldTitle.endsWith(locked) && BillingManager.isPurchased(this, license)) {
            target.setTitle(oldTitle + " " + locked);
        }
    }

    @Override
    public void dismiss() {
    }

    public void resetTheme() {
        // Runs ThemeResetTask with this activity as its context; the task clears cached theme
        // values and then recreates activities.
        new ThemeResetTask(this).execute();
    }

    @Override
    public boolean isValidFragment(String fragmentName) {
        // Only these five fragment classes may be loaded by name from a header; any other name
        // returns false and is refused.
        if (lib3c_theme_fragment.class.getName().equals(fragmentName)) {
            return true;
        } else if (lib3c_theme_colors_fragment.class.getName().equals(fragmentName)) {
            return true;
        } else if (lib3c_help_fragment.class.getName().equals(fragmentName)) {
            return true;
        } else if (lib3c_general_fragment.class.getName().equals(fragmentName)) {
            return true;
        } else if (lib3c_base_notification_fragment.class.getName().equals(fragmentName)) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        // For request code 10001, any returned grant is persisted first. Write access to the
        // backup location is then checked only on KitKat or later, and only when su is available
        // or the device runs Lollipop or later.
        if (requestCode == 10001) {
            if (data != null) {
                CommonUtils.persistUriGrant(this, resultCode, data);
            }
            //FIXME? see if we should do that here
            String backups = AppPrefs.getBackupLocation();
            int read_failure = StringIds.text_no_access;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (CommandRunner.suAvailable || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                (new WriteAccessChecker(this, backups, read_failure, requestCode)).execute();
            }
        }

        // Every result, including 10001, is also passed on to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        try {
            // Any exception from the default back handling is caught and dropped instead of ending
            // the activity.
            super.onBackPressed();
        } catch (Exception ignored) {
            // Ignore
        }
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        String action = null;
        if (getIntent() != null) {
            action = getIntent().getAction();
        }
        // Headers are added only in multi-pane mode, when headers already exist, or when the
        // launch intent has no action, an empty action or ACTION_MAIN; any other action goes
        // straight to super with nothing added.
        if (isMultiPane() || hasHeaders() || action == null || action.length() == 0 || action.equals(Intent.ACTION_MAIN)) {
            // A header resource id of 0 means the helper has no header XML to load.
            if (AppUtils.getHelper().getHeaderId() != 0) {
                loadHeadersFromResource(AppUtils.getHelper().getHeaderId(), target);
            }

            // The in-app header appears only when in-app ids exist, billing is not available and
            // the signature check is enabled; it opens the help fragment with inapp set to true.
            if (BillingManager.getInAppIds().getAllIDs().length != 0 && !BillingManager.isBillingAvailable(this) && AppSignature.isEnabled(this)) {
                Bundle params = new Bundle();
                params.putBoolean("inapp", true);
                AppUtils.addHeader(target, StringIds.prefs_inapp_title, StringIds.prefs_inapp_summary, AppUtils.getAttrResource(this, AttrIds.prefs_enable), lib3c_help_fragment.class.getName(), params);
            }
            AppUtils.addHeader(target, StringIds.prefs_title_support, StringIds.prefs_summary_support, AppUtils.getAttrResource(this, AttrIds.menu_help), lib3c_help_fragment.class.getName(), null);

            int title = StringIds.prefs_title_translate;
            int summary = StringIds.prefs_summary_translate;
            int icon = AppUtils.getAttrResource(this, AttrIds.prefs_about);
            // This header is built by hand because it starts an activity by intent;
            // PreferenceActivity starts the intent only when header.fragment is null.
            Intent intent = new Intent(SettingsActivity.this, lib3c_translate.class);
            {

                PreferenceActivity.Header header = new PreferenceActivity.Header();
                header.summaryRes = summary;
                header.titleRes = title;
                header.iconRes = icon;
                header.fragment = null;
                header.intent = intent;
                header.fragmentArguments = null;
                target.add(header);
            }
        }
        super.onBuildHeaders(target);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate inflates any views, or the default theme
        // would be used for them.
        setTheme(AppUtils.getActivityTheme());

        AppUtils.registerHost(this);

        // Purchases are queried only while BillingManager.queried is false; when loading ends the
        // callback recreates the activity, so headers and locked titles are rebuilt with the
        // loaded purchase state.
        if (!BillingManager.queried) {
            BillingManager.queryInAppPurchases(this.getApplicationContext(), loaded -> recreate());
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        lib3c_activity_control.activityDestroyed(this);

        // Billing state is reset on every destroy, including the one caused by recreate().
        BillingManager.reset();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's home button behaves exactly like the back key, including the
            // dropped exceptions.
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {
        super.onPreferenceTreeClick(preferenceScreen, preference);
        // A nested PreferenceScreen opens in its own dialog; that dialog's window gets a copy of
        // this activity's decor background so the sub-screen matches the themed main window.
        if (preference != null && preference instanceof PreferenceScreen) {
            final PreferenceScreen prefScreen = (PreferenceScreen) preference;
            if (prefScreen.getDialog() != null) {
                Window window = prefScreen.getDialog().getWindow();
                if (window != null) {
                    final Drawable.ConstantState backgroundConstant = this.getWindow().getDecorView().getBackground().getConstantState();
                    if (backgroundConstant != null) {
                        // newDrawable builds a separate drawable from the shared constant state,
                        // so the two windows never hold the same drawable instance.
                        window.getDecorView().setBackgroundDrawable(backgroundConstant.newDrawable());
                    }
                }
            }
        }
        // Always returns false, whatever super returned.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!CommonUtils.handlePermissionResult(this, grantResults, permissions, permissionHelper)) {
            if (permissionCheckBox != null)
                permissionCheckBox.setChecked(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The current theme is applied again every time the activity resumes.
        AppUtils.applyTheme(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Started and stopped events are reported to lib3c_activity_control after the superclass
        // has handled them.
        lib3c_activity_control.activityStarted(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        lib3c_activity_control.activityStopped(this);
    }

    @Override
    @SuppressLint("PrivateResource")
    public void setContentView(int layoutResID) {

        // The layout goes through the AppCompat delegate, so the support action bar exists before
        // it is configured below.
        getDelegate().setContentView(layoutResID);
        ActionBar supportActionBar = getSupportActionBar2();
        if (supportActionBar != null) {
            supportActionBar.setTitle(this.getTitle());
            // The mask equals the options, so exactly these three display flags are switched on
            // and all other flags are left as they were.
            supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME, ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
            // The bar is filled with the usage color, alpha included.
            supportActionBar.setBackgroundDrawable(new ColorDrawable(AppPrefs.getUsageColorAlpha()));
        }

    }
}
