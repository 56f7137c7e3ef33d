/*
 * Builds the appearance settings page for one home-screen widget, identified by the inherited
 * widgetId, and keeps a live preview above the preference list. onCreate reads the widget's
 * provider layout to pick a preference resource. Graph and status-style widgets get the shared
 * appearance screen, with entries their layout does not use removed. The single-value widget gets
 * colour, quality and icon choices, and any other layout gets no entries at all. onCreateView runs
 * afterwards and wires the entries both resources can contain, including copying this widget's
 * look to every other widget. Most change listeners store the new value for this widget id through
 * WidgetPrefs or directly in AppPrefs and then call refreshPreview.
 */
package lib3c.widgets.prefs;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import ccc71.at.widgets.at_widget_single;
import ccc71.dialog.ChoiceDialog;
import ccc71.dialog.ColorPicker;
import ccc71.prefs.AppPrefs;
import ccc71.ui2.AppUtils;
import ccc71.ui2.DrawableUtils;
import app.util.CommonUtils;
import ccc71.widget.WidgetIcons;
import ccc71.res.LayoutIds;
import app.resourceids.ResourceIds;
import app.resourceids.ResourceIds2;
import app.resourceids.ViewIds;
import app.resourceids.WidgetPrefs;
import app.resourceids.WidgetResourceIds;

import java.util.List;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_switch_preference;
import lib3c.ui.widgets.lib3c_edit_text;
import lib3c.widgets.lib3c_widget_base;

/**
 * widgetId, refreshPreview, saveToggles, addPreview, removePreview and buildConfig are inherited
 * from lib3c_widget_base_prefs and shared with its other pages.
 */
public class lib3c_widget_look_prefs extends lib3c_widget_base_prefs
{
    /**
     * Hosting settings screen, taken from getContext() in onCreate. Every listener below uses it
     * as the Context for preference reads and writes, and for restorePreference and
     * removePreference.
     */
    public lib3c_ui_settings activity;

    // current widget preview
    public lib3c_widgets_preview widgetPreview;

    /**
     * Wires only the layout-specific entries; the shared ones are wired in onCreateView. Returns
     * early with nothing added when there is no context, or when the widget is neither the single
     * widget nor one of the three supported layouts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getContext() gives null when the fragment is not attached, which is checked next; a host
        // of any other type makes this cast throw ClassCastException.
        activity = (lib3c_ui_settings) getContext();

        if (activity == null) {
            return;
        }

        // Singles widget only
        AppWidgetProviderInfo awpi = AppWidgetManager.getInstance(activity.getApplicationContext()).getAppWidgetInfo(widgetId);
        // Any layout other than the single 1x1 widget enters this branch, except when widgetId is
        // -200, which falls through to the single-widget screen even without provider info. A null
        // awpi with any other id reaches the return below with an empty screen.
        if ((awpi == null || awpi.initialLayout != LayoutIds.at_widget_single_1x1)
                && widgetId != -200) {
            if (awpi != null) {
                // Only the two status layouts and the graph layout share the general appearance
                // resource; any other provider layout leaves the screen without preferences.
                if (awpi.initialLayout == LayoutIds.pmw_widget_1x1_s3 ||
                        awpi.initialLayout == LayoutIds.pmw_widget_2x1_ds_s3 ||
                        awpi.initialLayout == LayoutIds.at_widget_graph) {
                    // all styles
                    addPreferencesFromResource(WidgetResourceIds.at_hcs_widget_appearance);
                    PreferenceScreen pref = getPreferenceScreen();

                    // Keys are restored through the activity before this screen looks them up, and
                    // are removed through the same activity when this layout does not use them.
                    activity.restorePreference(ResourceIds2.PREFSKEY_WIDGET_GFX_TYPE);
                    activity.restorePreference(ResourceIds2.PREFSKEY_WIDGET_GFX_LEGEND);

                    ListPreference gfxType = (ListPreference) pref.findPreference(getString(ResourceIds2.PREFSKEY_WIDGET_GFX_TYPE));
                    Preference gfxLegend = pref.findPreference(getString(ResourceIds2.PREFSKEY_WIDGET_GFX_LEGEND));

                    // Graph type and legend apply only to the graph layout; both status layouts
                    // drop the two entries.
                    if (awpi.initialLayout == LayoutIds.at_widget_graph) {
                        if (gfxType != null) {
                            gfxType.setOnPreferenceChangeListener((preference, newValue) -> {
                                // The list value arrives as a string and is parsed, so a
                                // non-numeric entry value would throw NumberFormatException. The
                                // stored type is rewritten only when it differs, but the preview
                                // is refreshed either way.
                                int gfx = Integer.parseInt((String) newValue);
                                int oldGfx = WidgetPrefs.getWidgetGfxType(activity, widgetId);
                                if (gfx != oldGfx) {
                                    WidgetPrefs.setWidgetGfxType(activity, widgetId, gfx);
                                }
                                refreshPreview();
                                return true;
                            });
                        }
                        if (gfxLegend != null) {
                            gfxLegend.setOnPreferenceChangeListener((preference, newValue) -> {
                                // Switch values arrive as Boolean; the same compare-then-write
                                // pattern as the graph type applies.
                                boolean legend = (Boolean) newValue;
                                boolean oldLegend = WidgetPrefs.isWidgetGfxLegend(activity, widgetId);
                                if (legend != oldLegend) {
                                    WidgetPrefs.setGfxLegend(activity, widgetId, legend);
                                }
                                refreshPreview();
                                return true;
                            });
                        }
                    } else {
                        activity.removePreference(pref, ResourceIds2.PREFSKEY_WIDGET_GFX_TYPE, gfxType);
                        activity.removePreference(pref, ResourceIds2.PREFSKEY_WIDGET_GFX_LEGEND, gfxLegend);
                    }

                    // Top icon choice
                    activity.restorePreference(ResourceIds2.PREFSKEY_WIDGET_ICON_TOP);
                    final Preference iconTop = pref.findPreference(getResources().getText(ResourceIds2.PREFSKEY_WIDGET_ICON_TOP));
                    // The top icon is offered for the 2x1 status layout and the graph layout, but
                    // not for the 1x1 status layout.
                    if (awpi.initialLayout == LayoutIds.pmw_widget_2x1_ds_s3 || awpi.initialLayout == LayoutIds.at_widget_graph) {
                        // Icon codes: -1 means no icon and leaves the dialog icon untouched. Codes
                        // from 128 up index chargingIcons after subtracting 128, and lower codes
                        // index statusIcons directly. For example, 130 loads chargingIcons[2] and
                        // 5 loads statusIcons[5].
                        int curIcon = WidgetPrefs.getWidgetIconTop(activity, widgetId);
                        if (curIcon != -1) {
                            if (curIcon >= 128) {
                                ((ListPreference) iconTop).setDialogIcon(
                                        DrawableUtils.loadDrawable(activity, WidgetIcons.chargingIcons[curIcon - 128]));
                            } else {
                                ((ListPreference) iconTop).setDialogIcon(
                                        DrawableUtils.loadDrawable(activity, WidgetIcons.statusIcons[curIcon]));
                            }
                        }

                        if (iconTop != null) {
                            iconTop.setOnPreferenceChangeListener((preference, newValue) -> {
                                // The new code is stored first, then decoded with the same -1/128
                                // scheme to update the dialog icon. Picking -1 keeps whichever
                                // dialog icon was shown before.
                                int newIcon = Integer.parseInt(((String) newValue));
                                WidgetPrefs.setWidgetIconTop(activity, widgetId, newIcon);
                                if (newIcon != -1)
                                    if (newIcon >= 128)
                                        ((ListPreference) iconTop).setDialogIcon(DrawableUtils.loadDrawable(activity, WidgetIcons.chargingIcons[newIcon - 128]));
                                    else
                                        ((ListPreference) iconTop).setDialogIcon(DrawableUtils.loadDrawable(activity, WidgetIcons.statusIcons[newIcon]));
                                refreshPreview();
                                return true;
                            });
                        }
                    } else {
                        activity.removePreference(pref, ResourceIds2.PREFSKEY_WIDGET_ICON_TOP, iconTop);
                    }

                    // right icon choice
                    Preference iconRight = pref.findPreference(getResources().getText(ResourceIds2.PREFSKEY_WIDGET_ICON));
                    // The right-hand icon is never removed in this branch, so it is wired for all
                    // three layouts whenever the resource defines it.
                    if (iconRight != null) {
                        int curIcon = WidgetPrefs.getWidgetIcon(activity, widgetId);
                        if (curIcon != -1) {
                            if (curIcon >= 128)
                                ((ListPreference) iconRight).setDialogIcon(DrawableUtils.loadDrawable(activity, WidgetIcons.chargingIcons[curIcon - 128]));
                            else
                                ((ListPreference) iconRight).setDialogIcon(DrawableUtils.loadDrawable(activity, WidgetIcons.statusIcons[curIcon]));
                        }
                        iconRight.setOnPreferenceChangeListener((preference, newValue) -> {
                            int newIcon = Integer.parseInt(((String) newValue));
                            WidgetPrefs.setWidgetIcon(activity, widgetId, newIcon);
                            if (newIcon != -1)
                                if (newIcon >= 128)
                                    ((ListPreference) iconRight).setDialogIcon(DrawableUtils.loadDrawable(activity, WidgetIcons.chargingIcons[newIcon - 128]));
                                else
                                    ((ListPreference) iconRight).setDialogIcon(DrawableUtils.loadDrawable(activity, WidgetIcons.statusIcons[newIcon]));
                            refreshPreview();
                            return true;
                        });
                    }

                    // scale choice
                    activity.restorePreference(ResourceIds2.PREFSKEY_WIDGET_SCALE);
                    Preference scale = pref.findPreference(getResources().getText(ResourceIds2.PREFSKEY_WIDGET_SCALE));
                    // Scale applies only to the two status layouts; its listener stores the string
                    // value without refreshing the preview.
                    if (awpi.initialLayout == LayoutIds.pmw_widget_1x1_s3 || awpi.initialLayout == LayoutIds.pmw_widget_2x1_ds_s3) {
                        if (scale != null) {
                            scale.setOnPreferenceChangeListener((preference, newValue) -> {
                                String value = ((String) newValue);
                                WidgetPrefs.setWidgetScale(activity, widgetId, value);
                                return true;
                            });
                        }
                    } else {
                        activity.removePreference(pref, ResourceIds2.PREFSKEY_WIDGET_SCALE, scale);
                    }

                    // Everything styles
                    activity.restorePreference(ResourceIds2.PREFSKEY_WIDGET_LABEL_TEXT);
                    // Label text and font size are only restored here; their listeners are
                    // attached in onCreateView, which finds them by key.
                    activity.restorePreference(ResourceIds2.PREFSKEY_WIDGET_FONT_SIZE);
                    activity.restorePreference(ResourceIds2.PREFSKEY_WIDGET_COLORS);
                }
            }
            // Every non-single path ends here and skips the single-widget setup below.
            return;
        }

        // Single widget, or widgetId -200: a separate resource with four colour pickers, an
        // auto-colour switch, a quality list and top and bottom icons.
        addPreferencesFromResource(WidgetResourceIds.at_hcs_widget_single_appearance);
        PreferenceScreen pref = getPreferenceScreen();

        // These four lookups are captured by the listeners below. The auto-colour listener uses
        // textPref, graphPref and graph2Pref without null checks, so it relies on the resource
        // defining all three.
        Preference graphPref = pref.findPreference(getResources().getText(ResourceIds2.PREFSKEY_WIDGET_GRAPH_COLOR));
        Preference graph2Pref = pref.findPreference(getResources().getText(ResourceIds2.PREFSKEY_WIDGET_GRAPH2_COLOR));
        Preference textPref = pref.findPreference(getResources().getText(ResourceIds2.PREFSKEY_WIDGET_TEXT_COLOR));
        Preference bgPref = pref.findPreference(getResources().getText(ResourceIds2.PREFSKEY_WIDGET_BG_COLOR));

        Preference autoColors = pref.findPreference(getResources().getText(ResourceIds2.PREFSKEY_WIDGET_AUTO_COLOR));
        if (autoColors != null) {
            // A text and graph colour of 0 marks automatic colours. Turning the switch on writes 0
            // to both and disables the manual pickers. Turning it off seeds both with opaque blue
            // 0xff33b5e5 and re-enables them. The second graph colour is left unchanged.
            autoColors.setOnPreferenceChangeListener((preference, newValue) -> {
                if ((Boolean) newValue) {
                    WidgetPrefs.setWidgetTextColor(activity, widgetId, 0);
                    WidgetPrefs.setWidgetGraphColor(activity, widgetId, 0);
                    textPref.setEnabled(false);
                    graphPref.setEnabled(false);
                    graph2Pref.setEnabled(false);
                } else {
                    WidgetPrefs.setWidgetTextColor(activity, widgetId, 0xff33b5e5);
                    WidgetPrefs.setWidgetGraphColor(activity, widgetId, 0xff33b5e5);
                    textPref.setEnabled(true);
                    graphPref.setEnabled(true);
                    graph2Pref.setEnabled(true);
                }
                refreshPreview();
                return true;
            });

            // The switch opens checked when either stored colour is 0, so a widget with only one
            // automatic colour still shows auto on.
            if (WidgetPrefs.getWidgetGraphColor(activity, widgetId) == 0 || WidgetPrefs.getWidgetTextColor(activity, widgetId) == 0)
                ((lib3c_switch_preference) autoColors).setChecked(true);
            else
                ((lib3c_switch_preference) autoColors).setChecked(false);
        }

        if (graphPref != null) {
            // The whole summary is wrapped in a span of the current colour so the entry displays
            // its colour. A value of 0 (automatic) is drawn as opaque grey 0xff808080 instead of
            // transparent.
            Spannable prefSummary = new SpannableString(graphPref.getSummary());
            int summaryColor = WidgetPrefs.getWidgetGraphColor(activity, widgetId);
            if (summaryColor == 0)
                summaryColor = 0xff808080;
            prefSummary.setSpan(new ForegroundColorSpan(summaryColor), 0, prefSummary.length(), 0);
            graphPref.setSummary(prefSummary);

            // Picking a colour stores it, recolours the summary with the picked value and
            // refreshes the preview. The picker opens on the stored colour, which may be 0.
            @SuppressWarnings("RedundantCast") ColorPicker.ColorSelectionListener listener = color -> {
                WidgetPrefs.setWidgetGraphColor(activity, widgetId, color);

                Spannable newSummary = new SpannableString(graphPref.getSummary());
                newSummary.setSpan(new ForegroundColorSpan(color), 0, newSummary.length(), 0);
                graphPref.setSummary(newSummary);

                refreshPreview();
            };
            graphPref.setOnPreferenceClickListener(preference -> {
                ColorPicker cp = new ColorPicker(activity, listener,
                        WidgetPrefs.getWidgetGraphColor(activity, widgetId));
                cp.show();
                return true;
            });

            // The graph picker stays disabled while the graph colour is automatic (0), matching
            // the auto switch.
            if (WidgetPrefs.getWidgetGraphColor(activity, widgetId) == 0) {
                graphPref.setEnabled(false);
            } else {
                graphPref.setEnabled(true);
            }
        }

        if (bgPref != null) {
            Spannable bgSummary = new SpannableString(bgPref.getSummary());
            int bgColor = WidgetPrefs.getWidgetBgColor(activity, widgetId);
            if (bgColor == 0)
                bgColor = 0xff808080;
            bgSummary.setSpan(new ForegroundColorSpan(bgColor), 0, bgSummary.length(), 0);
            bgPref.setSummary(bgSummary);

            @SuppressWarnings("RedundantCast")
            final ColorPicker.ColorSelectionListener listener = color -> {
                // The background colour is written directly to AppPrefs as an 8-digit hex ARGB
                // string under the key followed by the widget id. For example, 0x80FF0000 for
                // widget 42 becomes "#80FF0000" under key+"42".
                SharedPreferences.Editor editor = AppPrefs.getEditor();
                editor.putString(activity.getString(ResourceIds2.PREFSKEY_WIDGET_BG_COLOR) + widgetId, String.format("#%08X", color));
                AppPrefs.applyEdits(editor);

                Spannable newBgSummary = new SpannableString(bgPref.getSummary());
                newBgSummary.setSpan(new ForegroundColorSpan(color), 0, newBgSummary.length(), 0);
                bgPref.setSummary(newBgSummary);

                refreshPreview();
            };
            bgPref.setOnPreferenceClickListener(preference -> {
                ColorPicker cp = new ColorPicker(activity, listener, WidgetPrefs.getWidgetBgColor(activity, widgetId));
                cp.show();
                return true;
            });
        }

        if (graph2Pref != null) {
            Spannable graph2Summary = new SpannableString(graph2Pref.getSummary());
            // The summary colour falls back first to the text colour, then to grey, when the value
            // is 0, so an unset second colour previews as the text colour.
            int g2Color = WidgetPrefs.getWidgetGraph2Color(activity, widgetId);
            if (g2Color == 0)
                g2Color = WidgetPrefs.getWidgetTextColor(activity, widgetId);
            if (g2Color == 0)
                g2Color = 0xff808080;
            graph2Summary.setSpan(new ForegroundColorSpan(g2Color), 0, graph2Summary.length(), 0);
            graph2Pref.setSummary(graph2Summary);

            @SuppressWarnings("RedundantCast")
            final ColorPicker.ColorSelectionListener listener = color -> {
                WidgetPrefs.setWidgetGraph2Color(activity, widgetId, color);

                Spannable newGraph2Summary = new SpannableString(graph2Pref.getSummary());
                newGraph2Summary.setSpan(new ForegroundColorSpan(color), 0, newGraph2Summary.length(), 0);
                graph2Pref.setSummary(newGraph2Summary);

                refreshPreview();
            };
            graph2Pref.setOnPreferenceClickListener(preference -> {
                ColorPicker cp = new ColorPicker(activity, listener, WidgetPrefs.getWidgetGraph2Color(activity, widgetId));
                cp.show();
                return true;
            });

            // The enabled state follows the primary graph colour rather than this one, because the
            // auto switch only zeroes the primary graph and text colours.
            if (WidgetPrefs.getWidgetGraphColor(activity, widgetId) == 0) {
                graph2Pref.setEnabled(false);
            } else {
                graph2Pref.setEnabled(true);
            }
        }

        if (textPref != null) {
            Spannable textSummary = new SpannableString(textPref.getSummary());
            // Unlike the other pickers there is no grey fallback here; the stored text colour is
            // used as is, including 0.
            int textColor = WidgetPrefs.getWidgetTextColor(activity, widgetId);
            textSummary.setSpan(new ForegroundColorSpan(textColor), 0, textSummary.length(), 0);
            textPref.setSummary(textSummary);

            @SuppressWarnings("RedundantCast")
            final ColorPicker.ColorSelectionListener listener = color -> {
                WidgetPrefs.setWidgetTextColor(activity, widgetId, color);

                Spannable newTextSummary = new SpannableString(textPref.getSummary());
                newTextSummary.setSpan(new ForegroundColorSpan(color), 0,
                        newTextSummary.length(), 0);
                textPref.setSummary(newTextSummary);

                refreshPreview();
            };
            textPref.setOnPreferenceClickListener(preference -> {
                ColorPicker cp = new ColorPicker(activity, listener, WidgetPrefs.getWidgetTextColor(activity, widgetId));
                cp.show();
                return true;
            });

            // Disabled while the text colour is automatic (0).
            if (WidgetPrefs.getWidgetTextColor(activity, widgetId) == 0) {
                textPref.setEnabled(false);
            } else {
                textPref.setEnabled(true);
            }
        }

        // Unblock graphics quality settings
        activity.restorePreference(ResourceIds2.PREFSKEY_WIDGET_QUALITY);

        // Graphics quality
        ListPreference adaptiveResolution = (ListPreference) pref.findPreference(getResources().getText(ResourceIds2.PREFSKEY_WIDGET_QUALITY));
        if (adaptiveResolution != null) {
            // maxQuality reports the highest bitmap quality level for this device, and the entries
            // are cut to the matching array. For example, a result of 5 selects
            // widget_single_quality_entries_4, 8 or more keeps the resource's entries, and below 2
            // the entry is removed.
            int highest = at_widget_single.maxQuality(activity);
            Log.w("3c.widgets", "Calculate maximum bitmap quality " + highest);
            if (highest >= 8) {
                // Same as entries default,  keep all
            } else if (highest >= 6) {
                adaptiveResolution.setEntries(ResourceIds.widget_single_quality_entries_6);
            } else if (highest >= 4) {
                adaptiveResolution.setEntries(ResourceIds.widget_single_quality_entries_4);
            } else if (highest >= 2) {
                adaptiveResolution.setEntries(ResourceIds.widget_single_quality_entries_2);
            } else {
                // Nothing to do we have only auto, or error
                activity.removePreference(pref, ResourceIds2.PREFSKEY_WIDGET_QUALITY, adaptiveResolution);
            }

            // The chosen quality string is stored directly in AppPrefs under the key suffixed with
            // the widget id, with no preview refresh.
            adaptiveResolution.setOnPreferenceChangeListener((preference, newValue) -> {
                String value = (String) newValue;
                SharedPreferences.Editor editor = AppPrefs.getEditor();
                editor.putString(activity.getString(ResourceIds2.PREFSKEY_WIDGET_QUALITY) + widgetId, value);
                AppPrefs.applyEdits(editor);
                return true;
            });
        }

        Preference iconTop = pref.findPreference(getResources().getText(ResourceIds2.PREFSKEY_SINGLE_WIDGET_ICON_TOP));
        if (iconTop != null) {
            // Uses the same -1/128 icon code scheme as the general layouts, but reads the
            // single-widget top icon.
            int curIcon = WidgetPrefs.getSingleWidgetIconTop(activity, widgetId);
            if (curIcon != -1) {
                if (curIcon >= 128)
                    ((ListPreference) iconTop).setDialogIcon(DrawableUtils.loadDrawable(activity, WidgetIcons.chargingIcons[curIcon - 128]));
                else
                    ((ListPreference) iconTop).setDialogIcon(DrawableUtils.loadDrawable(activity, WidgetIcons.statusIcons[curIcon]));
            }
            iconTop.setOnPreferenceChangeListener((preference, newValue) -> {
                int newIcon = Integer.parseInt(((String) newValue));
                SharedPreferences.Editor editor = AppPrefs.getEditor();
                // Written straight to AppPrefs as an int under key plus widget id, whereas the
                // bottom icon below is stored through WidgetPrefs.
                editor.putInt(activity.getString(ResourceIds2.PREFSKEY_SINGLE_WIDGET_ICON_TOP) + widgetId, newIcon);
                AppPrefs.applyEdits(editor);
                if (newIcon != -1) {
                    if (newIcon >= 128)
                        ((ListPreference) iconTop).setDialogIcon(DrawableUtils.loadDrawable(activity, WidgetIcons.chargingIcons[newIcon - 128]));
                    else
                        ((ListPreference) iconTop).setDialogIcon(DrawableUtils.loadDrawable(activity, WidgetIcons.statusIcons[newIcon]));
                }
                refreshPreview();
                return true;
            });
        }

        Preference iconBottom = pref.findPreference(getResources().getText(ResourceIds2.PREFSKEY_SINGLE_WIDGET_ICON_BOTTOM));
        if (iconBottom != null) {
            int curIcon = WidgetPrefs.getSingleWidgetIconBottom(activity, widgetId);
            if (curIcon != -1) {
                if (curIcon >= 128)
                    ((ListPreference) iconBottom).setDialogIcon(DrawableUtils.loadDrawable(activity, WidgetIcons.chargingIcons[curIcon - 128]));
                else
                    ((ListPreference) iconBottom).setDialogIcon(DrawableUtils.loadDrawable(activity, WidgetIcons.statusIcons[curIcon]));
            }

            iconBottom.setOnPreferenceChangeListener((preference, newValue) -> {
                int newIcon = Integer.parseInt(((String) newValue));
                WidgetPrefs.setSingleWidgetIconBottom(activity, widgetId, newIcon);
                if (newIcon != -1) {
                    if (newIcon >= 128) {
                        ((ListPreference) iconBottom).setDialogIcon(DrawableUtils.loadDrawable(activity, WidgetIcons.chargingIcons[newIcon - 128]));
                    } else {
                        ((ListPreference) iconBottom).setDialogIcon(DrawableUtils.loadDrawable(activity, WidgetIcons.statusIcons[newIcon]));
                    }
                }
                refreshPreview();
                return true;
            });
        }
    }

    /**
     * Inserts the preview above the list view returned by the base class and wires entries that
     * either resource may contain. Relies on onCreate having loaded a screen; when none was
     * loaded, only the preview is added.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is cast to ViewGroup so the preview can be inserted as its first child.
        View list = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup root = (ViewGroup) inflater.inflate(LayoutIds.at_widget_preview_preference, container, false);
        // The preview goes above the preference list
        ((ViewGroup) list).addView(root, 0);
        // Kept in the field so onDestroyView can pass the same view to removePreview.
        widgetPreview = root.findViewById(ViewIds.widget_preview);
        addPreview(widgetPreview);

        PreferenceScreen pref = getPreferenceScreen();

        if (pref != null) {

            Preference update = pref.findPreference(getResources().getText(ResourceIds2.PREFSKEY_UPDATE_THEME));
            if (update != null) {
                // Copies this widget's look to every other known widget. ensureInitialized fills
                // the shared widgetIds list first, and saveToggles runs before any copying.
                update.setOnPreferenceClickListener(preference -> {
                    lib3c_widget_base.ensureInitialized(activity);
                    List<Integer> widgets = lib3c_widget_base.widgetIds;
                    saveToggles();
                    final SharedPreferences.Editor editor = AppPrefs.getPrefs().edit();

                    // The source widget's provider layout decides which properties are copied.
                    // Without it nothing is copied and the click reports false.
                    AppWidgetProviderInfo awpi = AppWidgetManager.getInstance(activity).getAppWidgetInfo(widgetId);
                    if (awpi == null) {
                        Log.e("3c.widgets", "Cannot update theme: no AWPI");
                        return false;
                    }

                    for (int i = 0, sz = widgets.size(); i < sz; i++) {
                        int appWidgetId = widgets.get(i);
                        // The source widget is skipped. For each target, buildConfig is taken
                        // before and after the copy, and the target is queued with
                        // addPendingWidget only when the two strings differ.
                        if (widgetId != appWidgetId) {
                            // Check if changed before building preference
                            String config = buildConfig(appWidgetId);
                            // Label, label background and background image are copied for every
                            // layout.
                            WidgetPrefs.setWidgetLabel(activity, appWidgetId, WidgetPrefs.getWidgetLabel(activity, widgetId));
                            WidgetPrefs.setWidgetLabelBackground(activity, appWidgetId, WidgetPrefs.isWidgetLabelBackground(activity, widgetId));
                            // Update common properties
                            WidgetPrefs.setWidgetBackground(activity, appWidgetId, WidgetPrefs.getWidgetBg(activity, widgetId));

                            // The rest depends on the source layout. Status layouts copy font
                            // size, scale, and the text, charge, discharge and three estimate
                            // colours. The graph layout copies font size, text, both graph, charge
                            // and discharge colours, and the legend flag. Other layouts copy font
                            // size, text and both graph colours.
                            if (awpi.initialLayout == LayoutIds.pmw_widget_1x1_s3 || awpi.initialLayout == LayoutIds.pmw_widget_2x1_ds_s3) {
                                WidgetPrefs.setWidgetFontSize(activity, appWidgetId, String.valueOf(WidgetPrefs.getWidgetFontSize(activity, widgetId)));
                                WidgetPrefs.setWidgetTextColor(activity, appWidgetId, WidgetPrefs.getWidgetTextColor(activity, widgetId));
                                WidgetPrefs.setWidgetChargeColor(activity, appWidgetId, WidgetPrefs.getWidgetChargeColor(activity, widgetId));
                                WidgetPrefs.setWidgetDischargeColor(activity, appWidgetId, WidgetPrefs.getWidgetDischargeColor(activity, widgetId));
                                WidgetPrefs.setWidgetEstAvgColor(activity, appWidgetId, WidgetPrefs.getWidgetEstAvgColor(activity, widgetId));
                                WidgetPrefs.setWidgetEstCurColor(activity, appWidgetId, WidgetPrefs.getWidgetEstCurColor(activity, widgetId));
                                WidgetPrefs.setWidgetEstRtColor(activity, appWidgetId, WidgetPrefs.getWidgetEstRtColor(activity, widgetId));
                                WidgetPrefs.setWidgetScale(activity, appWidgetId, String.valueOf(WidgetPrefs.getWidgetScale(activity, widgetId)));
                            } else if (awpi.initialLayout == LayoutIds.at_widget_graph) {
                                WidgetPrefs.setWidgetFontSize(activity, appWidgetId, String.valueOf(WidgetPrefs.getWidgetFontSize(activity, widgetId)));
                                WidgetPrefs.setWidgetTextColor(activity, appWidgetId, WidgetPrefs.getWidgetTextColor(activity, widgetId));
                                WidgetPrefs.setWidgetGraphColor(activity, appWidgetId, WidgetPrefs.getWidgetGraphColor(activity, widgetId));
                                WidgetPrefs.setWidgetGraph2Color(activity, appWidgetId, WidgetPrefs.getWidgetGraph2Color(activity, widgetId));
                                WidgetPrefs.setWidgetChargeColor(activity, appWidgetId, WidgetPrefs.getWidgetChargeColor(activity, widgetId));
                                WidgetPrefs.setWidgetDischargeColor(activity, appWidgetId, WidgetPrefs.getWidgetDischargeColor(activity, widgetId));
                                WidgetPrefs.setGfxLegend(activity, appWidgetId, WidgetPrefs.isWidgetGfxLegend(activity, widgetId));
                            } else {
                                WidgetPrefs.setWidgetFontSize(activity, appWidgetId, String.valueOf(WidgetPrefs.getWidgetFontSize(activity, widgetId)));
                                WidgetPrefs.setWidgetTextColor(activity, appWidgetId, WidgetPrefs.getWidgetTextColor(activity, widgetId));
                                WidgetPrefs.setWidgetGraphColor(activity, appWidgetId, WidgetPrefs.getWidgetGraphColor(activity, widgetId));
                                WidgetPrefs.setWidgetGraph2Color(activity, appWidgetId, WidgetPrefs.getWidgetGraph2Color(activity, widgetId));
                            }

                            // Check value AFTER setting all preferences, compare saved preferences
                            if (!config.equals(buildConfig(appWidgetId))) {
                                lib3c_widget_base_prefs.addPendingWidget(appWidgetId);
                            }
                        }
                    }
                    // Commit
                    AppPrefs.applyEdits(editor);

                    // Signal done
                    CommonUtils.showMessageRes(activity, ResourceIds2.theme_updated, false);

                    return true;
                });
            }

            // custom widget background image
            Preference bg = pref.findPreference(getResources().getText(ResourceIds2.PREFSKEY_WIDGET_BG));
            if (bg != null) {
                // Background codes index row 3 of backgroundsByStyle; the dialog icon is set only
                // when the stored code falls within that row.
                int curBg = WidgetPrefs.getWidgetBg(activity, widgetId);
                int[][] theme_backgrounds = WidgetIcons.backgroundsByStyle;
                if (curBg < theme_backgrounds[3].length) {
                    ((ListPreference) bg).setDialogIcon(DrawableUtils.loadDrawable(activity, theme_backgrounds[3][curBg]));
                }

                // A new choice is parsed, stored, and its drawable from the same row becomes the
                // dialog icon.
                bg.setOnPreferenceChangeListener((preference, newValue) -> {
                    int newBg = Integer.parseInt(((String) newValue));
                    WidgetPrefs.setWidgetBackground(activity, widgetId, newBg);

                    ((ListPreference) bg).setDialogIcon(DrawableUtils.loadDrawable(activity, WidgetIcons.backgroundsByStyle[3][newBg]));
                    refreshPreview();
                    return true;
                });
            }

            // top bar labels
            ListPreference label = (ListPreference) pref.findPreference(getString(ResourceIds2.PREFSKEY_WIDGET_LABEL));
            if (label != null) {
                // The list is preset from the stored per-widget label. A label value of 0 shows
                // the "on" summary and any other value shows "off", both on opening and after each
                // change.
                label.setValue(String.valueOf(WidgetPrefs.getWidgetLabel(activity, widgetId)));
                if (WidgetPrefs.getWidgetLabel(activity, widgetId) == 0) {
                    label.setSummary(ResourceIds2.prefs_widget_label_on);
                } else {
                    label.setSummary(ResourceIds2.prefs_widget_label_off);
                }

                label.setOnPreferenceChangeListener((preference, newValue) -> {
                    String newLabel = (String) newValue;
                    WidgetPrefs.setWidgetLabel(activity, widgetId, Integer.parseInt(newLabel));
                    if (Integer.parseInt(newLabel) == 0)
                        label.setSummary(ResourceIds2.prefs_widget_label_on);
                    else
                        label.setSummary(ResourceIds2.prefs_widget_label_off);
                    refreshPreview();
                    return true;
                });
            }

            Preference labelBg = pref.findPreference(getResources().getText(ResourceIds2.PREFSKEY_WIDGET_LABEL_BG));
            if (labelBg != null) {
                labelBg.setOnPreferenceChangeListener((preference, newValue) -> {
                    boolean newLabelBg = (Boolean) newValue;
                    WidgetPrefs.setWidgetLabelBackground(activity, widgetId, newLabelBg);
                    refreshPreview();
                    return true;
                });
            }

            ListPreference fontSize = (ListPreference) pref.findPreference(getString(ResourceIds2.PREFSKEY_WIDGET_FONT_SIZE));
            if (fontSize != null) {
                // The font list is likewise preset from the stored per-widget size.
                fontSize.setValue(String.valueOf(WidgetPrefs.getWidgetFontSize(activity, widgetId)));

                fontSize.setOnPreferenceChangeListener((preference, newValue) -> {
                    String font = ((String) newValue);
                    // Non-negative entries are sizes and are stored immediately. A negative entry
                    // asks for a custom size in a cancellable dialog, with a numeric field
                    // prefilled with the current size.
                    if (Integer.parseInt(font) >= 0) {
                        WidgetPrefs.setWidgetFontSize(activity, widgetId, font);
                        refreshPreview();
                        return true;
                    }

                    // Font size expects input value
                    final EditText newTimespanText = new lib3c_edit_text(activity);
                    newTimespanText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    newTimespanText.setText(String.valueOf(WidgetPrefs.getWidgetFontSize(activity, widgetId)));

                    ChoiceDialog timeSpanDialog = CommonUtils.createChoiceDialog(activity);
                    timeSpanDialog.setMessage(ResourceIds2.text_select_value);
                    timeSpanDialog.setCancelable(true);
                    timeSpanDialog.setView(newTimespanText);
                    // On OK the text is parsed. Empty or non-numeric input throws
                    // NumberFormatException, which is ignored, so the stored size stays unchanged;
                    // no preview refresh happens on this path.
                    timeSpanDialog.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        try {
                            int size = Integer.parseInt(newTimespanText.getText().toString());
                            WidgetPrefs.setWidgetFontSize(activity, widgetId, String.valueOf(size));
                        } catch (NumberFormatException ignored) {
                        }
                    });
                    timeSpanDialog.setNegativeButton(android.R.string.cancel, null);
                    // The listener returns false, so the ListPreference keeps its previous value
                    // even after a custom size is saved from the dialog.
                    timeSpanDialog.show(true);

                    // Auto-show keyboard
                    AppUtils.showKeyboard(activity, newTimespanText);

                    // no save of any kind, will be handled in the dialog (or lack thereof)
                    return false;
                });
            }

            EditTextPreference labelText = (EditTextPreference) pref.findPreference(getResources().getText(ResourceIds2.PREFSKEY_WIDGET_LABEL_TEXT));
            if (labelText != null) {
                // Label text is stored exactly as entered, including an empty string.
                labelText.setOnPreferenceChangeListener((preference, newValue) -> {
                    String text = (String) newValue;
                    WidgetPrefs.setWidgetLabelText(activity, widgetId, text);
                    refreshPreview();
                    return true;
                });
            }
        }

        return list;
    }

    /**
     * After the base teardown, the preview created in onCreateView is passed to removePreview. Any
     * exception there is logged and swallowed so destruction continues.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.w("3c.widgets", "Removing view " + lib3c_widget_look_prefs.class.getSimpleName());
        try {
            removePreview(widgetPreview);
            Log.w("3c.widgets", "Removing view " + getClass().getSimpleName());
        } catch (Exception e) {
            Log.w("3c.widgets", "Cannot removing view " +
                    lib3c_widget_look_prefs.class.getSimpleName(), e);
        }
    }

    /**
     * saveToggles runs on pause too, so toggle state is saved even when the user leaves without
     * using the theme update.
     */
    @Override
    public void onPause() {
        super.onPause();

        saveToggles();
    }
}
