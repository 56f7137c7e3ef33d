/*
 * Wraps one of three DynamicColor static calls as a java.util.function.Function, with kind
 * choosing the call and target supplying the fixed argument.
 */
package app.support;

import com.google.android.material.color.utilities.DynamicColor;
import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.Hct;

import java.util.function.Function;

public final class FunctionAdapter implements Function {

    public final int kind;
    public final Object target;

    public FunctionAdapter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object apply(Object obj) {
        int i = this.kind;
        Object target = this.target;
        switch (i) {
            case 0:
                return DynamicColor.q((Function) target, (DynamicScheme) obj);
            case 1:
                // In this case roles swap: the applied argument is the DynamicColor and the stored
                // target is the scheme.
                return DynamicColor.e((DynamicColor) obj, (DynamicScheme) target);
            default:
                return DynamicColor.d((Hct) target, (DynamicScheme) obj);
        }
    }
}
