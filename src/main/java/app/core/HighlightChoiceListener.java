package app.core;

import ccc71.dialog.ColorPicker;

/**
 * Receives the highlight colour picked in the settings.
 */
public interface HighlightChoiceListener extends ColorPicker.ColorSelectionListener {
}
