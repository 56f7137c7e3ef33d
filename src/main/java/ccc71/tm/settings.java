package ccc71.tm;

import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Task manager settings
 */
public class settings extends lib3c_ui_settings {
}
