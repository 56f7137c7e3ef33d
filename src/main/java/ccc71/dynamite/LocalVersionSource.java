/*
 * Passes both queries straight to the DynamiteModule static methods of the same shape, forwarding
 * the boolean unchanged.
 */
package ccc71.dynamite;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class LocalVersionSource implements DynamiteModule.b.a {
    @Override
    public final int a(Context context, String name) {
        return DynamiteModule.a(context, name);
    }

    @Override
    public final int a(Context context, String name, boolean b) {
        return DynamiteModule.a(context, name, b);
    }
}
