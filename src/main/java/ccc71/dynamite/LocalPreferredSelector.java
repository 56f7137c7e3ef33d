/*
 * Queries source.a(context, name) first; if it is nonzero, c becomes -1 and the three-argument
 * query is never made. Otherwise b is queried with true, and c becomes 1 if b is nonzero.
 */
package ccc71.dynamite;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class LocalPreferredSelector implements DynamiteModule.b {
    @Override
    public final DynamiteModule.b.b_2 a(Context context, String name, DynamiteModule.b.a source) {
        DynamiteModule.b.b_2 result = new DynamiteModule.b.b_2();
        result.a = source.a(context, name);
        if (result.a != 0) {
            result.c = -1;
        } else {
            result.b = source.a(context, name, true);
            if (result.b != 0) {
                result.c = 1;
            }
        }
        return result;
    }
}
