/*
 * Queries both versions. Two zeros give c = 0, and b >= a gives 1, so ties go to b. For example,
 * a=3, b=3 gives 1; a=5, b=0 gives -1; a=0, b=2 gives 1.
 */
package ccc71.dynamite;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class VersionComparingSelector implements DynamiteModule.b {
    @Override
    public final DynamiteModule.b.b_2 a(Context context, String name, DynamiteModule.b.a source) {
        DynamiteModule.b.b_2 result = new DynamiteModule.b.b_2();
        result.a = source.a(context, name);
        result.b = source.a(context, name, true);
        if (result.a == 0 && result.b == 0) {
            result.c = 0;
        } else if (result.b >= result.a) {
            result.c = 1;
        } else {
            result.c = -1;
        }
        return result;
    }
}
