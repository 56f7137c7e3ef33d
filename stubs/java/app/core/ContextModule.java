// Stand-in for Play Core split install (language packs; library not served): holds the context.
package app.core;

import android.content.Context;

public final class ContextModule {
    public final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }
}
