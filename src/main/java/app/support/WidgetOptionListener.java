package app.support;

import androidx.preference.Preference;

import ccc71.tm.R;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_switch_preference;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

/**
 * Handles clicks on a widget option preference. Kind 0 opens the value dialog and any other kind
 * opens the image-type dialog in switch mode. onValueSet is used by the kind 1 instance.
 */
public final class WidgetOptionListener implements Preference.OnPreferenceClickListener, PrefDialog.ValueSetListener {
  public final int kind;
  public final lib3c_widget_content_prefs prefs;
  public final lib3c_ui_settings settings;
  public final Preference pref;
  public final Preference titlePref;

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    final lib3c_ui_settings settings = this.settings;
    final Preference pref = this.pref;
    final lib3c_widget_content_prefs prefs = this.prefs;
    switch (kind) {
      case 0:
        final Preference titlePref = this.titlePref;
        final int widgetPrefsId = lib3c_widget_content_prefs.STABLE;
        prefs.getClass();
        final String title = (String) pref.getTitle();
        final int value1 = WidgetPrefs.getGaugeValue(settings, lib3c_widget_base_prefs.widgetId);
        final PrefDialog dialog = new PrefDialog(value1, settings, title);
        dialog.showExtraOption = true;
        dialog.extraOptionTitle = R.string.prefs_title_widget_gauge;
        // The dialog reports back to a new instance with kind 1, so the chosen value reaches
        // onValueSet and not a second click branch.
        dialog.listener = new WidgetOptionListener(prefs, settings, pref, titlePref, 1);
        dialog.show();
        break;
      default:
        final lib3c_switch_preference titlePref1 = (lib3c_switch_preference) this.titlePref;
        final int widgetPrefsId1 = lib3c_widget_content_prefs.STABLE;
        prefs.getClass();
        int value = WidgetPrefs.readImageType(settings, lib3c_widget_base_prefs.widgetId);
        // values below -1 mark a switched-off entry
        if (value < -1) value = -2 - value;
        final String title1 = (String) pref.getTitle();
        final PrefDialog dialog1 = new PrefDialog(value, settings, title1);
        dialog1.enableSwitchMode();
        dialog1.listener = new ImageTypeListener(prefs, settings, titlePref1, pref);
        dialog1.show();
        break;
    }
    return true;
  }

  public WidgetOptionListener(lib3c_widget_content_prefs prefs,
      lib3c_ui_settings settings,
      Preference pref,
      Preference titlePref,
      int kind) {
    this.kind = kind;
    this.prefs = prefs;
    this.settings = settings;
    this.pref = pref;
    this.titlePref = titlePref;
  }

  @Override
  public final void onValueSet(int newValue) {
    final int widgetPrefsId = lib3c_widget_content_prefs.STABLE;
    final lib3c_widget_content_prefs prefs = this.prefs;
    prefs.getClass();
    final String str = String.valueOf(newValue);
    if (WidgetPrefs.getGaugeValue(settings, lib3c_widget_base_prefs.widgetId) != newValue) {
      WidgetPrefs.setGaugeValue(settings, lib3c_widget_base_prefs.widgetId, str);
      final String H = WidgetPrefs.getValueSummary(settings,
          WidgetPrefs.getGaugeValue(settings, lib3c_widget_base_prefs.widgetId));
      pref.setSummary(H);
      // A value of -1 shows the centred title and any other value shows the top title. When
      // titlePref is null, no title is set.
      if (titlePref != null) if (newValue == -1) {
        titlePref.setTitle(R.string.prefs_title_widget_2x1_center);
      } else titlePref.setTitle(R.string.prefs_title_widget_top);
      prefs.applyValue(Integer.parseInt(str));
    }
    prefs.refreshPreview();
  }
}
