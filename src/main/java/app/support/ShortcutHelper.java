/*
 * Forwards a LocusId to a ShortcutInfo.Builder through its setLocusId method.
 */
package app.support;

import android.content.LocusId;
import android.content.pm.ShortcutInfo;

public final class ShortcutHelper {

    public static void setLocusId(ShortcutInfo.Builder builder, LocusId locusId) {
        builder.setLocusId(locusId);
    }
}
