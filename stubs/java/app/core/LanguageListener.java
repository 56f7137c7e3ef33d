// Stand-in for Play Core split install (language packs; library not served): failure listener of a language install; an install never fails here.
package app.core;

import lib3c.ui.settings.lib3c_ui_settings;

public final class LanguageListener {
    public final lib3c_ui_settings settings;
    public final String previousLanguage;

    public LanguageListener(lib3c_ui_settings settings, String previousLanguage) {
        this.settings = settings;
        this.previousLanguage = previousLanguage;
    }
}
