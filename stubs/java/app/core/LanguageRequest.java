// Stand-in for Play Core split install (language packs; library not served): a language install request.
package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LanguageRequest {
    public final List<Locale> languages;

    public LanguageRequest() {
        languages = new ArrayList<>();
    }

    public LanguageRequest(LanguageRequest builder) {
        languages = new ArrayList<>(builder.languages);
    }
}
