/*
 * Mirror of the local-first order. The three-argument query with true runs first and sets c to 1
 * when it is nonzero. Only when it is 0 is a queried, and c becomes -1 if a is nonzero.
 */
package ccc71.dynamite;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class RemotePreferredSelector implements DynamiteModule.b {
    @Override
    public final DynamiteModule.b.b_2 a(Context context, String name, DynamiteModule.b.a source) {
        DynamiteModule.b.b_2 result = new DynamiteModule.b.b_2();
        result.b = source.a(context, name, true);
        if (result.b != 0) {
            result.c = 1;
        } else {
            result.a = source.a(context, name);
            if (result.a != 0) {
                result.c = -1;
            }
        }
        return result;
    }
}
