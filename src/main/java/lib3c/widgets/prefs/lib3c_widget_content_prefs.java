/*
 * Builds the content settings page for one widget. createPreferences chooses a preference XML by
 * the widget's initial layout, or the single-gauge XML for the special id -200. Each data-slot
 * entry's summary is filled with the name of its stored data, and listeners are attached that open
 * the choosers. Results come back through onActivityResult, which stores a chosen shortcut, and
 * through updateWidget, updateSelection and setCenterIndex, which queue the widget for update,
 * redraw the preview or rewrite summaries. onCreateView, onDestroyView and onPause manage a
 * preview placed above the list. launchFeature checks for a companion stats package and, if it is
 * missing, starts an installer or offers the install.
 */
package lib3c.widgets.prefs;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.core.ConfirmCallback;
import app.core.GaugeClickListener;
import app.core.GraphChangeListener;
import app.core.GraphClickListener;
import app.core.PackType;
import app.core.ShortcutClickListener;
import app.support.ActionListener;
import app.support.ConfirmDialog;
import app.support.PrefsActionHandler;
import app.support.ShortcutPrefClickListener;
import app.support.WidgetOptionListener;
import app.support.WidgetPrefs;

import apps.PackageUtils;

import ccc71.at.widgets.at_widget_data_1x1;
import ccc71.at.widgets.at_widget_graph_2x1;
import ccc71.tm.R;

import lib3c.lib3c_root;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_switch_preference;

public class lib3c_widget_content_prefs extends lib3c_widget_base_prefs {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Host settings activity, set in createPreferences from getContext(). Most methods below pass
     * it to WidgetPrefs lookups.
     */
    public lib3c_ui_settings settings;
    /**
     * Preview created in onCreateView; it stays null when the parent view is not a LinearLayout.
     */
    public lib3c_widgets_preview preview;

    /**
     * Offers the stats app for the features that use it when it is not installed
     *
     * @param featureId The feature
     */
    public final void launchFeature(int featureId) {
        int dataState = at_widget_data_1x1.defaultValue;
        // Only feature ids 23, 24, 25, 27, 36, 37 and 41 get past this check. For example, 26 hits
        // the default branch and returns without any lookup.
        if (featureId != 27 && featureId != 41 && featureId != 36 && featureId != 37) {
            switch (featureId) {
                case 23:
                case 24:
                case 25:
                    break;
                default:
                    return;
            }
        }
        lib3c_ui_settings settings = this.settings;
        String statsPackage = PackType.bsPackage;
        // both lookups are always made
        boolean installed = PackageUtils.findApplicationInfo(settings, statsPackage) != null
                | PackageUtils.findApplicationInfo(this.settings, "ccc71.at.system") != null;
        if (!installed) {
            // When installing is allowed, the method returns in both outcomes, started or failed,
            // so the direct launch below is never tried.
            if (lib3c_root.canInstall) {
                try {
                    // The helper class is loaded by name. If that class is missing, the exception
                    // is swallowed and the user gets neither the helper nor the dialog.
                    Intent i = new Intent(this.settings, Class.forName("lib3c.ui.install_helper.lib3c_install_helper"));
                    i.putExtra("ccc71.at.APK_INSTALL", true);
                    i.putExtra("ccc71.at.apk.install.stats", true);
                    // The onActivityResult override below has no branch for request code 1001.
                    startActivityForResult(i, 1001);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }

            FragmentActivity activity = getActivity();
            Intent ie = new Intent("lib3c.explore");
            // The explicit component names an activity inside the stats package. startActivity
            // throws ActivityNotFoundException when that package is absent, and that exception is
            // what brings up the install dialog.
            ie.setClassName(statsPackage, "ccc71.bs.bs_activity");
            try {
                activity.startActivity(ie);
            } catch (Exception ignored) {
                new ConfirmDialog(activity, activity.getString(R.string.text_install_feature, "3C Legacy Battery Stats"),
                        new ConfirmCallback(23, activity), true, false);
            }
        }
    }

    /**
     * Receive the shortcut ID to be executed
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((data != null)) {
            // A missing extra yields -1, which is treated the same as no shortcut chosen. A result
            // is also ignored while widgetId is -1.
            int shortcut_id = data.getIntExtra("ccc71.shortcut.ID", -1);
            if (shortcut_id != -1 && widgetId != -1) {
                // Request code 2 stores the widget's tap shortcut and pushes an update with a
                // preview redraw. Request code 4 stores the label shortcut without calling
                // updateWidget.
                if (requestCode == 2) {
                    WidgetPrefs.setShortcut(this.settings, widgetId, shortcut_id);

                    updateWidget();
                } else if (requestCode == 4) {
                    WidgetPrefs.setLabelShortcut(this.settings, widgetId, shortcut_id);
                }
            }
        }
    }

    @Override
    public final @NonNull
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the parent's layout
        View r = super.onCreateView(inflater, container, savedInstanceState);

        // Add a preview before the content
        if (r instanceof LinearLayout) {
            // add preference layout to content
            ViewGroup preview_preference = (ViewGroup) inflater.inflate(R.layout.at_widget_preview_preference, container, false);
            ((LinearLayout) r).addView(preview_preference, 0);
            preview = r.findViewById(R.id.widget_preview);
            previews.add(preview);
            preview.setWidgetId(widgetId);
        } else {
            // Unlike the other branch, a non-LinearLayout root is logged with its class, and
            // preview stays null.
            Log.e("3c.widgets", "No view layout" + r.getClass());
        }

        return r;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // This call is unconditional, so removePreview receives null when onCreateView made no
        // preview.
        removePreview(preview);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Preview updates are paused each time the page leaves the foreground.
        pauseUpdates();
    }

    /**
     * Inflate the preferences according to the widget we are working on
     *
     * @param rootKey Root preference key
     */
    @Override
    public final void createPreferences(String rootKey, Bundle savedInstanceState) {
        // get activity to build content
        settings = (lib3c_ui_settings) getContext();
        // Returning here leaves the page with no preferences inflated at all.
        if (settings == null) {
            Log.e("3c.widgets", "Failed to load widget preferences for widget id " + widgetId + " from NULL settings ");
            return;
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(settings);
        AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);

        // Each recognized layout inflates its own XML. A provider with any other layout reaches
        // the return at the end of this block with nothing loaded and nothing logged.
        if (appWidgetInfo != null) {
            if (appWidgetInfo.initialLayout == R.layout.pmw_widget_1x1_s3) {
                setPreferencesFromResource(R.xml.at_hcs_widget_1x1, rootKey);

                // add peculiar shortcuts behaviour
                lib3c_ui_settings settings = this.settings;
                PreferenceScreen prefScreen = getPreferenceScreen();
                if (prefScreen == null) {
                    Log.e("3c.widgets", "Failed to create widget preferences for NULL pref");
                    return;
                }

                // tweak content of preference
                Preference topPref = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_TOP));
                if (topPref != null) {
                    // with a summary of current selected text
                    int topColor = WidgetPrefs.getTop(settings, widgetId);
                    topPref.setSummary(WidgetPrefs.getWidgetName(settings, topColor));
                    // Each slot's summary names its stored data index. Its GaugeClickListener gets
                    // a distinct code: 1, 2 and 3 for top, bottom and center.
                    topPref.setOnPreferenceClickListener(new GaugeClickListener(this, settings, topPref, 1));
                }

                Preference bottomPref = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_BOTTOM));
                if (bottomPref != null) {
                    // with a summary of current selected text
                    int bottomColor = WidgetPrefs.getBottom(settings, widgetId);
                    bottomPref.setSummary(WidgetPrefs.getWidgetName(settings, bottomColor));
                    bottomPref.setOnPreferenceClickListener(new GaugeClickListener(this, settings, bottomPref, 2));
                }

                Preference centerPref = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_CENTER));
                if (centerPref != null) {
                    // with a summary of current selected text
                    int centerColor = WidgetPrefs.getCenter(settings, widgetId);
                    // The center value is stored one above its name index. For example, stored 3
                    // shows name index 2, while 0 or below shows the fixed default center summary.
                    if (centerColor > 0) {
                        centerPref.setSummary(WidgetPrefs.getWidgetName(settings, centerColor - 1));
                    } else {
                        centerPref.setSummary(R.string.prefs_summary_widget_center);
                    }
                    centerPref.setOnPreferenceClickListener(new GaugeClickListener(this, settings, centerPref, 3));
                }

                // Shortcut and side-action entries are bound after the gauge slots of this layout.
                bindShortcutPreferences(prefScreen);
            } else if (appWidgetInfo.initialLayout == R.layout.at_widget_single_1x1) {
                setPreferencesFromResource(R.xml.at_hcs_widget_single, rootKey);

                // add peculiar shortcuts behaviour
                initGaugePreferences(this.settings, getPreferenceScreen());
            } else if (appWidgetInfo.initialLayout == R.layout.pmw_widget_2x1_ds_s3) {
                setPreferencesFromResource(R.xml.at_hcs_widget_2x1, rootKey);

                // add peculiar shortcuts behaviour
                lib3c_ui_settings settings = this.settings;
                PreferenceScreen prefScreen = getPreferenceScreen();
                if (prefScreen == null) {
                    Log.e("3c.widgets", "Failed to create widget preferences for NULL pref");
                    return;
                }

                // tweak content of preference
                Preference topPref1 = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_TOP_RIGHT));
                if (topPref1 != null) {
                    // with a summary of current selected text
                    int topColor = WidgetPrefs.getTopRight(settings, widgetId);
                    topPref1.setSummary(WidgetPrefs.getWidgetName(settings, topColor));
                    topPref1.setOnPreferenceClickListener(new GaugeClickListener(this, settings, topPref1, 16));
                }
                Preference bottomPref1 = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_BOTTOM_RIGHT));
                if (bottomPref1 != null) {
                    // with a summary of current selected text
                    int bottomColor = WidgetPrefs.getBottomRight(settings, widgetId);
                    bottomPref1.setSummary(WidgetPrefs.getWidgetName(settings, bottomColor));
                    bottomPref1.setOnPreferenceClickListener(new GaugeClickListener(this, settings, bottomPref1, 17));
                }

                // The left-side slots reuse the TOP and BOTTOM keys but read the top-left and
                // bottom-left getters.
                Preference topPref2 = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_TOP));
                if (topPref2 != null) {
                    // with a summary of current selected text
                    int topColor = WidgetPrefs.getTopLeft(settings, widgetId);
                    topPref2.setSummary(WidgetPrefs.getWidgetName(settings, topColor));
                    topPref2.setOnPreferenceClickListener(new GaugeClickListener(this, settings, topPref2, 18));
                }

                Preference bottomPref2 = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_BOTTOM));
                if (bottomPref2 != null) {
                    // with a summary of current selected text
                    int bottomColor = WidgetPrefs.getBottomLeft(settings, widgetId);
                    bottomPref2.setSummary(WidgetPrefs.getWidgetName(settings, bottomColor));
                    bottomPref2.setOnPreferenceClickListener(new GaugeClickListener(this, settings, bottomPref2, 19));
                }

                Preference centerPref = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_CENTER));
                if (centerPref != null) {
                    // with a summary of current selected text
                    int centerColor = WidgetPrefs.getCenter(settings, widgetId);
                    // Here the center index is shown as stored, without the minus-one offset used
                    // in the 1x1 branch.
                    centerPref.setSummary(WidgetPrefs.getWidgetName(settings, centerColor));
                    centerPref.setOnPreferenceClickListener(new GaugeClickListener(this, settings, centerPref, 0));
                }

                bindShortcutPreferences(prefScreen);
            } else if (appWidgetInfo.initialLayout == R.layout.at_widget_graph) {
                setPreferencesFromResource(R.xml.at_hcs_widget_graph, rootKey);

                // add peculiar shortcuts behaviour
                lib3c_ui_settings settings = this.settings;
                PreferenceScreen prefScreen = getPreferenceScreen();
                if (prefScreen == null) {
                    Log.e("3c.widgets", "Failed to create widget preferences for NULL pref");
                    return;
                }

                // tweak content of preference
                Preference bottomPref = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_BOTTOM));
                // The cast requires the XML to declare this key as a lib3c_switch_preference; any
                // other preference type throws ClassCastException.
                lib3c_switch_preference secondaryPref = (lib3c_switch_preference) prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_SECONDARY_GRAPH));
                Preference topPref = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_TOP));
                if (topPref != null) {
                    // with a summary of current selected text
                    int topColor = WidgetPrefs.getTopLeft(settings, widgetId);
                    topPref.setSummary(WidgetPrefs.getWidgetName(settings, topColor));
                    // The graph click listener also receives the secondary switch and the bottom
                    // entry, so one choice can affect both.
                    topPref.setOnPreferenceClickListener(new GraphClickListener(this, settings, topPref, secondaryPref, bottomPref));
                }

                // tweak behaviour of secondary graph preference
                int secondaryColor = WidgetPrefs.getBottom(settings, widgetId);
                if (secondaryPref != null) {
                    // The switch starts checked when the stored bottom value is -1 or higher. For
                    // example, -1 is checked and -2 is unchecked.
                    secondaryPref.setChecked(secondaryColor >= -1);
                    secondaryPref.setOnPreferenceChangeListener(new GraphChangeListener(17, this, settings, secondaryPref));
                }

                // tweak content of preference
                if (bottomPref != null) {
                    // with a summary of current selected text
                    int bottomColor = WidgetPrefs.getBottomLeft(settings, widgetId);
                    bottomPref.setSummary(WidgetPrefs.getWidgetName(settings, bottomColor));
                    bottomPref.setOnPreferenceClickListener(new WidgetOptionListener(this, settings, bottomPref, secondaryPref, 2));
                }
                // tweak behaviour of secondary graph preference
                int topcolor = WidgetPrefs.getTop(settings, widgetId);
                // This check runs after the setChecked above and overrides it. A top value of 19,
                // or any type that isPlottableType rejects, forces the switch off and disables it.
                if (topcolor == 19 || !at_widget_graph_2x1.isPlottableType(topcolor)) {
                    if (secondaryPref != null) {
                        secondaryPref.setChecked(false);
                        secondaryPref.setEnabled(false);
                    }
                } else if (secondaryPref != null) {
                    secondaryPref.setEnabled(true);
                }

                bindShortcutPreferences(prefScreen);
            }
            return;
        }


        // special widget id without provider info
        if (widgetId == -200) {
            setPreferencesFromResource(R.xml.at_hcs_widget_single, rootKey);

            // add peculiar shortcuts behaviour
            initGaugePreferences(this.settings, getPreferenceScreen());
            return;
        }
        // Reached when there is no provider info and the id is not -200, so the page stays empty.
        Log.e("3c.widgets", "Failed to load widget preferences for widget id " + widgetId + " from settings " + settings);

    }

    /**
     * The edited widget is queued for the update sent when the settings close, and the preview
     * is drawn again.
     */
    public final void updateWidget() {
        addPendingWidget(widgetId);
        refreshPreview();
    }

    /**
     * The left entry shows the name of the data at index, counted from 0.
     */
    public final void updateSelection(int index) {
        // A null screen or a missing LEFT entry makes this a no-op.
        Preference left = getPreferenceScreen() == null ? null : getPreferenceScreen().findPreference(getString(R.string.PREFSKEY_WIDGET_LEFT));
        if (left != null) left.setSummary(WidgetPrefs.getWidgetName(settings, index));
    }

    /**
     * The center entry shows the name of the data at index, counted from 0.
     */
    public final void setCenterIndex(int index) {
        // A null screen or a missing CENTER entry makes this a no-op.
        Preference center = getPreferenceScreen() == null ? null : getPreferenceScreen().findPreference(getString(R.string.PREFSKEY_WIDGET_CENTER));
        if (center != null) center.setSummary(WidgetPrefs.getWidgetName(settings, index));
    }

    /**
     * Listeners are attached only to those of the five entries that the loaded XML contains. Every
     * layout path in createPreferences ends by calling this, directly or through
     * initGaugePreferences.
     */
    public final void bindShortcutPreferences(PreferenceScreen prefScreen) {
        if (prefScreen == null) {
            Log.e("3c.widgets", "Failed to create widget preferences for NULL pref");
            return;
        }

        Preference p = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_PERCENT));
        if (p != null) {
            // The percent entry gets a change listener rather than a click listener, so it reacts
            // when its value changes.
            p.setOnPreferenceChangeListener(new ShortcutClickListener(this, 0));
        }

        p = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_SHORTCUT));
        if (p != null) {
            p.setOnPreferenceClickListener(new ShortcutPrefClickListener(this));
        }

        p = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_LABEL_SHORTCUT));
        if (p != null) {
            p.setOnPreferenceClickListener(new ShortcutClickListener(this, 2));
        }

        p = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_LEFT));
        if (p != null) {
            // The left and right entries get different handler types, each with its own code.
            p.setOnPreferenceClickListener(new ActionListener(this, p, 5));
        }
        p = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_RIGHT));
        if (p != null) {
            p.setOnPreferenceClickListener(new PrefsActionHandler(this, p, 7));
        }
    }

    /**
     * Add initialization code for gauge preferences (single widget)
     *
     * @param settings  Settings context
     * @param prefScreen The preferences
     */
    public final void initGaugePreferences(lib3c_ui_settings settings, PreferenceScreen prefScreen) {
        if (prefScreen == null) {
            Log.e("3c.widgets", "Failed to create widget preferences for NULL pref");
            return;
        }

        // tweak content of preference
        Preference gaugePref = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_GAUGE_CENTER));
        if (gaugePref != null) {
            int color = WidgetPrefs.getGaugeCenter(settings, widgetId);
            gaugePref.setSummary(WidgetPrefs.getWidgetName(settings, color));
            gaugePref.setOnPreferenceClickListener(new GaugeClickListener(this, settings, gaugePref, 14));
            // The first gauge's title depends on the second gauge. When getGaugeCenter2 returns -1
            // it is titled as the 2x1 center; otherwise it is titled as the top.
            if (WidgetPrefs.getGaugeCenter2(settings, widgetId) == -1) {
                gaugePref.setTitle(R.string.prefs_title_widget_2x1_center);
            } else {
                gaugePref.setTitle(R.string.prefs_title_widget_top);
            }
        }

        Preference gaugePref2 = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_GAUGE_CENTER2));
        if (gaugePref2 != null) {
            int color = WidgetPrefs.getGaugeCenter2(settings, widgetId);
            gaugePref2.setSummary(WidgetPrefs.getWidgetName(settings, color));
            // gaugePref still refers to the GAUGE_CENTER entry here, before it is reassigned
            // below, so the second gauge's listener gets the first gauge entry as well.
            gaugePref2.setOnPreferenceClickListener(new WidgetOptionListener(this, settings, gaugePref2, gaugePref, 0));
        }

        // tweak content of preference
        gaugePref = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_GAUGE));
        if (gaugePref != null) {
            int color = WidgetPrefs.getGauge(settings, widgetId);
            // The gauge value is shown with a minus-one offset. For example, stored 1 shows name
            // index 0 and stored 0 asks for index -1.
            gaugePref.setSummary(WidgetPrefs.getWidgetName(settings, color - 1));
            gaugePref.setOnPreferenceClickListener(new GaugeClickListener(this, settings, gaugePref, 15));
        }
        // Shortcut binding comes last and checks the screen for null again.
        bindShortcutPreferences(prefScreen);
    }
}
