// Stand-in for Play Core split install (language packs; library not served): no language can be installed: the returned task never completes.
package app.core;

public final class LanguageManager {
    public Object requestInstall(LanguageRequest request) {
        return new InstallTask();
    }
}
