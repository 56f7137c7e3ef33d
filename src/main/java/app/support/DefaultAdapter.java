/*
 * A DatabaseHelperBase bound to new DatabaseVariant(2) for the given context.
 */
package app.support;

import android.content.Context;

public final class DefaultAdapter extends DatabaseHelperBase {
    public DefaultAdapter(Context context) {
        super(context, new DatabaseVariant(2));
    }
}
