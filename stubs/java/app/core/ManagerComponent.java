// Stand-in for Play Core split install (language packs; library not served): provides the language manager.
package app.core;

public final class ManagerComponent {
    public final Provider provider;

    public ManagerComponent(ContextModule module) {
        provider = new Provider(module);
    }

    public static final class Provider {
        public final ContextModule module;

        public Provider(ContextModule module) {
            this.module = module;
        }

        public Object get() {
            return new LanguageManager();
        }
    }
}
