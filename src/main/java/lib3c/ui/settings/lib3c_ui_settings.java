package lib3c.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import app.core.SettingsPreferenceListener;
import app.settings.SettingsActivity;
import app.settings.ThemeResetTask;
import ccc71.billing.BillingManager;
import ccc71.dialog.PermissionChecks;
import ccc71.helpers.ActivityHelper;
import ccc71.tm.R;
import lib3c.ui.settings.fragments.lib3c_header_fragment;

/**
 * The settings screen of the app family: the header list, and each screen that a header or the
 * ":android:show_fragment" extra names. The framework-preference screens open in SettingsActivity.
 */
public class lib3c_ui_settings extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.settings_container);
        setContentView(container);
        // A framework-preference screen placed over an androidx one (the in-app header) hides it
        // until Back takes it off.
        getFragmentManager().addOnBackStackChangedListener(() -> {
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.settings_container);
            if (shown != null && shown.getView() != null)
                shown.getView().setVisibility(getFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * Read after onCreate, so that a subclass may name the screen to show in its own onCreate.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState == null)
            open(getIntent().getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT), getIntent().getBundleExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS), false);
    }

    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() != 0) getFragmentManager().popBackStack();
        else super.onBackPressed();
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, androidx.preference.Preference pref) {
        open(pref.getFragment(), pref.getExtras(), true);
        return true;
    }

    /**
     * The screens read the changed values when they are next shown: nothing to redo here.
     */
    public void refresh() {
    }

    /**
     * Shows the named screen, the header list when none is named.
     */
    public void open(String name, Bundle args, boolean addToBackStack) {
        if (name == null) name = lib3c_header_fragment.class.getName();
        Fragment fragment;
        try {
            fragment = (Fragment) Class.forName(name).newInstance();
        } catch (ClassCastException e) {
            startActivity(new Intent(this, SettingsActivity.class).putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, name)
                    .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS, args).putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true));
            return;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(name, e);
        }
        fragment.setArguments(args);
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, fragment);
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commit();
    }

    /** Set while a home-screen widget is being configured. */
    public static boolean configureMode;

    /**
     * Drops the cached theme settings and applies the current theme.
     */
    public static void updateTheme(Context context) {
        new ThemeResetTask(context).execute();
    }

    /**
     * Sets the change listener of the screen's rate preference. While the license is not
     * purchased, changes are refused.
     */
    public void setupRatePreference(androidx.preference.PreferenceScreen screen, int prefId, final String license, final androidx.preference.Preference.OnPreferenceChangeListener listener) {
        androidx.preference.Preference target = screen.findPreference(getString(prefId));
        if (target == null)
            return;
        target.setOnPreferenceChangeListener((preference, newValue) -> {
            if (license != null && !PermissionChecks.checkInApp(this, license))
                return false;
            return listener == null || listener.onPreferenceChange(preference, newValue);
        });
    }

    /**
     * The screens built with androidx preferences: removed preferences by key, as {parent group,
     * removed preference}, for restorePreference.
     */
    final public SparseArray<androidx.preference.Preference[]> removedCompatPreferences = new SparseArray<>();

    /**
     * Shared change listener of the screens whose changes need the settings refreshed.
     */
    final public SettingsPreferenceListener preferenceListener = new SettingsPreferenceListener(this, 8);

    /**
     * Registers a key before its screen removes preferences: an older removal record of the key,
     * from a screen since rebuilt, is dropped.
     */
    public void registerKey(int key) {
        removedCompatPreferences.remove(key);
    }

    public void hidePreference(androidx.preference.PreferenceScreen targetScreen, int prefId) {
        removePreference(targetScreen, prefId, targetScreen.findPreference(getString(prefId)));
    }

    /**
     * As hidePreference for the old preferences: looks the target up by id when none is given,
     * removes it from parent or a nested group, and records it for restorePreference.
     */
    public boolean removePreference(androidx.preference.PreferenceGroup parent, int resid, androidx.preference.Preference target) {
        if (target == null && parent != null)
            target = parent.findPreference(getString(resid));
        if (target == null || parent == null)
            return false;
        if (parent.removePreference(target)) {
            removedCompatPreferences.put(resid, new androidx.preference.Preference[]{parent, target});
            return true;
        }
        for (int i = 0, count = parent.getPreferenceCount(); i < count; i++) {
            androidx.preference.Preference pref = parent.getPreference(i);
            if (pref instanceof androidx.preference.PreferenceGroup && removePreference((androidx.preference.PreferenceGroup) pref, resid, target))
                return true;
        }
        return false;
    }

    public void restorePreference(int key) {
        androidx.preference.Preference[] removed = removedCompatPreferences.get(key);
        if (removed != null) {
            removedCompatPreferences.remove(key);
            ((androidx.preference.PreferenceGroup) removed[0]).addPreference(removed[1]);
        }
    }

    /**
     * Binds a click preference to a license: while it is not purchased a click asks for the
     * purchase and goes no further.
     */
    public void bindPreference(androidx.preference.PreferenceScreen screen, int prefId, final String license) {
        androidx.preference.Preference target = screen.findPreference(getString(prefId));
        if (target == null)
            return;
        target.setOnPreferenceClickListener(preference -> !PermissionChecks.checkInApp(this, license));
    }

    /**
     * Marks a preference as a paid feature: while its license is not purchased the title says
     * so.
     */
    public void registerFeaturePreference(androidx.preference.Preference target, String license) {
        String locked = getString(R.string.locked);
        String title = String.valueOf(target.getTitle());
        if (!title.endsWith(locked) && !BillingManager.isPurchased(this, license))
            target.setTitle(title + " " + locked);
    }
}
