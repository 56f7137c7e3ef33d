/*
 * One listener class whose behaviour is picked by an action id fixed at construction. It serves
 * preference changes, preference clicks, confirmation results and task success for the settings
 * screen. Change ids cover language switching and overlay widget options. Click ids cover the
 * shortcut toggle, the navigation-bar reset, permission checks and icon launching. Result id 3
 * starts a background job once confirmed. The language path attaches a new instance with id 7 as a
 * success listener, so a finished install shows the success toast through onSuccess.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.Preference;

import app.support.AdsHelper;
import app.support.ConfirmDialog.ConfirmListener;

import ccc71.dialog.PermissionChecks;
import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

import java.util.Locale;

import lib3c.overlay.widget.prefs.overlay_widget_prefs;
import lib3c.ui.settings.fragments.lib3c_preference_fragment;
import lib3c.ui.settings.lib3c_shortcut_service;
import lib3c.ui.settings.lib3c_ui_settings;

public final class SettingsPreferenceListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, ConfirmListener, SuccessListener {

    /**
     * Every callback switches on this id, and an id without its own case falls to that method's
     * default branch.
     */
    public final int                actionId;
    public final lib3c_ui_settings settings;

    public SettingsPreferenceListener(lib3c_ui_settings settings, int actionId) {
        this.actionId = actionId;
        this.settings = settings;
    }

    /**
     * The fragment argument is not stored; the result is the same as the two-argument constructor.
     */
    public SettingsPreferenceListener(lib3c_preference_fragment prefs2, lib3c_ui_settings settings2, int actionId2) {
        this.actionId = actionId2;
        this.settings = settings2;
    }

    /**
     * Per the androidx contract, returning true lets the preference keep the new value and false
     * rejects it.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (this.actionId) {
            case 1:
                lib3c_ui_settings settings2 = this.settings;
                String oldLang = AppPrefs.getLanguage(settings2);
                String newLang = (String) newValue;
                // Picking the current language again does nothing and rejects the change.
                if (oldLang.equals(newLang)) {
                    return false;
                }
                // Keeps only the part before the first hyphen, so "pt-BR" becomes "pt" and the
                // install request names the base language.
                int sep = newLang.indexOf("-");
                String langTag = sep != -1 ? newLang.substring(0, sep) : newLang;
                LanguageRequest builder = new LanguageRequest();
                builder.languages.add(Locale.forLanguageTag(langTag));
                // A second request is built from the populated first one, and only the second is
                // passed to requestInstall.
                LanguageRequest locale = new LanguageRequest(builder);
                ManagerComponent component;
                // lazily create the shared language manager component
                synchronized (StringCipher.class) {
                    if (StringCipher.component == null) {
                        // Prefers the application context for the long-lived shared component and
                        // falls back to the screen only when that context is null.
                        Context applicationContext = settings2.getApplicationContext();
                        StringCipher.component = new ManagerComponent(new ContextModule(applicationContext == null ? settings2 : applicationContext));
                    }
                    component = StringCipher.component;
                }
                // The manager comes from the shared component's provider, so every caller goes
                // through the single component created above.
                LanguageManager localeManager = (LanguageManager) component.provider.get();
                FileUtils.showToast(settings2, R.string.text_loading);
                InstallTask task = (InstallTask) localeManager.requestInstall(locale);
                MainExecutor executor = TaskExecutors.MAIN_THREAD;
                // Listeners attach in this order: a success toast through a new id-7 instance,
                // then a GraphChangeListener holding the preference and value, then a
                // LanguageListener holding the old language. notifyIfComplete is called right
                // after each direct addition to the listener list.
                ListenerEntry successEntry = new ListenerEntry(executor, new SettingsPreferenceListener(settings2, 7));
                task.listeners.add(successEntry);
                task.notifyIfComplete();
                GraphChangeListener graphChangeListener = new GraphChangeListener(14, settings2, preference, newValue);
                task.addCallback(graphChangeListener);
                ListenerEntry revertEntry = new ListenerEntry(executor, new LanguageListener(settings2, oldLang));
                task.listeners.add(revertEntry);
                task.notifyIfComplete();
                // The change is accepted at once, before the install task completes.
                return true;
            case 8:
                this.settings.refresh();
                return true;
            case 9:
                lib3c_ui_settings settings5 = this.settings;
                // Cases 9, 10 and the default write the boolean to their overlay widget key using
                // commit, which writes synchronously, and only then post the overlay refresh, so
                // the refresh can read the new value.
                boolean enable = (Boolean) newValue;
                SharedPreferences.Editor prefs = AppPrefs.getEditor();
                prefs.putBoolean(settings5.getString(R.string.PREFSKEY_OVERLAY_WIDGET_NOTIF), enable);
                prefs.commit();
                overlay_widget_prefs.postOverlayRefresh(settings5);
                return true;
            case 10:
                lib3c_ui_settings settings6 = this.settings;
                boolean enable2 = (Boolean) newValue;
                SharedPreferences.Editor prefs2 = AppPrefs.getEditor();
                prefs2.putBoolean(settings6.getString(R.string.PREFSKEY_OVERLAY_WIDGET_SHOW_ICONS), enable2);
                prefs2.commit();
                overlay_widget_prefs.postOverlayRefresh(settings6);
                return true;
            case 11:
                // Ids 11 to 13 and 15 to 18 only post a refresh; because true is returned, the
                // preference framework stores the value itself.
                overlay_widget_prefs.postOverlayRefresh(this.settings);
                return true;
            case 12:
                overlay_widget_prefs.postOverlayRefresh(this.settings);
                return true;
            case 13:
                overlay_widget_prefs.postOverlayRefresh(this.settings);
                return true;
            case 14:
                lib3c_ui_settings settings7 = this.settings;
                // The parsed number is discarded; a non-numeric string throws
                // NumberFormatException here, before any refresh is posted.
                Integer.parseInt((String) newValue);
                overlay_widget_prefs.postOverlayRefresh(settings7);
                return true;
            case 15:
                overlay_widget_prefs.postOverlayRefresh(this.settings);
                return true;
            case 16:
                overlay_widget_prefs.postOverlayRefresh(this.settings);
                return true;
            case 17:
                overlay_widget_prefs.postOverlayRefresh(this.settings);
                return true;
            case 18:
                overlay_widget_prefs.postOverlayRefresh(this.settings);
                return true;
            default:
                // Any id without its own case arrives here and saves the overlay enable flag.
                lib3c_ui_settings settings3 = this.settings;
                boolean enable3 = (Boolean) newValue;
                SharedPreferences.Editor prefs3 = AppPrefs.getEditor();
                prefs3.putBoolean(settings3.getString(R.string.PREFSKEY_OVERLAY_WIDGET_ENABLE), enable3);
                prefs3.commit();
                overlay_widget_prefs.postOverlayRefresh(settings3);
                return true;
        }
    }

    @Override
    public void onSuccess(Object object) {
        Integer integer = (Integer) object;
        FileUtils.showToast(this.settings, R.string.text_op_success);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (this.actionId) {
            case 0:
                lib3c_shortcut_service.toggleShortcut(this.settings);
                return true;
            case 2:
                SharedPreferences.Editor editor = AppPrefs.getEditor();
                // A null set removes the hidden-items key, and positions are reset to 0; the
                // screen is then refreshed to show the defaults.
                editor.putStringSet("PREFS.NAV.BAR.HIDDEN.ITEMS", null);
                editor.putInt("PREFS.NAV.BAR.ITEM.POSITIONS", 0);
                AppPrefs.applyEdits(editor);
                this.settings.refresh();
                FileUtils.showToast(this.settings, R.string.text_op_success);
                return true;
            case 5:
                if (AdsHelper.getInstance().isSubscribeModel()) {
                    new PermissionChecks(this.settings, null).show();
                } else {
                    new PermissionChecks(this.settings, null).show();
                }
                return false;
            case 6:
                lib3c_ui_settings settings2 = this.settings;
                IconRegistry.launch(settings2, settings2.getApplicationContext(), true);
                return false;
            default:
                // Constructs a TaskRunner for the screen and keeps no reference to it.
                new TaskRunner(this.settings);
                return true;
        }
    }

    @Override
    public void onResult(boolean confirmed) {
        switch (this.actionId) {
            case 3:
                if (confirmed) {
                    new BackgroundJob(5, this.settings).execute(new Void[0]);
                    return;
                }
                return;
            default:
                FileUtils.showToast(this.settings, R.string.yes_no_app_data_linked);
                return;
        }
    }
}
