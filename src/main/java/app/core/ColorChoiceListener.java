package app.core;

import ccc71.dialog.ColorPicker;

/**
 * Receives a theme colour picked in the settings.
 */
public interface ColorChoiceListener extends ColorPicker.ColorSelectionListener {
}
