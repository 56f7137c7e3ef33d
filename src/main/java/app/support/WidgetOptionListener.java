package app.support;

import androidx.preference.Preference;

import ccc71.tm.R;
import ccc71.widget2.WidgetPickerDialog;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_switch_preference;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

/**
 * Handles clicks on a widget option preference. Kind 0 opens the value dialog and any other kind
 * opens the image-type dialog in switch mode. onSelect is used by the kind 1 instance for the
 * value, and by the instance of another kind for the image type.
 */
public final class WidgetOptionListener implements Preference.OnPreferenceClickListener, WidgetPickerDialog.OnSelectListener {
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
        prefs.getClass();
        final String title = (String) pref.getTitle();
        final int value1 = WidgetPrefs.getGaugeCenter2(settings, lib3c_widget_base_prefs.widgetId);
        final WidgetPickerDialog dialog = new WidgetPickerDialog(settings, title, value1).withNothingButton();
        // The dialog reports back to a new instance with kind 1, so the chosen value reaches
        // the value branch of onSelect and not the image-type one.
        dialog.listener = new WidgetOptionListener(prefs, settings, pref, titlePref, 1);
        dialog.show();
        break;
      default:
        prefs.getClass();
        int value = WidgetPrefs.getBottomLeft(settings, lib3c_widget_base_prefs.widgetId);
        // values below -1 mark a switched-off entry
        if (value < -1) value = -2 - value;
        final String title1 = (String) pref.getTitle();
        final WidgetPickerDialog dialog1 = new WidgetPickerDialog(settings, title1, value);
        dialog1.showRemove = true;
        dialog1.listener = this;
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
  public final void onSelect(int newValue) {
    if (kind > 1) {
      // the image type: picking an entry turns the switch on, remove (-2) turns it off
      WidgetPrefs.setBottom(settings, lib3c_widget_base_prefs.widgetId, String.valueOf(newValue));
      pref.setSummary(WidgetPrefs.getWidgetName(settings, newValue));
      if (titlePref != null) ((lib3c_switch_preference) titlePref).setChecked(newValue >= -1);
      prefs.updateWidget();
      return;
    }
    final lib3c_widget_content_prefs prefs = this.prefs;
    prefs.getClass();
    final String str = String.valueOf(newValue);
    if (WidgetPrefs.getGaugeCenter2(settings, lib3c_widget_base_prefs.widgetId) != newValue) {
      WidgetPrefs.setGaugeCenter2(settings, lib3c_widget_base_prefs.widgetId, str);
      final String H = WidgetPrefs.getWidgetName(settings,
          WidgetPrefs.getGaugeCenter2(settings, lib3c_widget_base_prefs.widgetId));
      pref.setSummary(H);
      // A value of -1 shows the centred title and any other value shows the top title. When
      // titlePref is null, no title is set.
      if (titlePref != null) if (newValue == -1) {
        titlePref.setTitle(R.string.prefs_title_widget_2x1_center);
      } else titlePref.setTitle(R.string.prefs_title_widget_top);
    }
    prefs.updateWidget();
  }
}
