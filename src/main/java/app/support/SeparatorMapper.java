/*
 * Function object that maps an IndexRange to the substring of the stored text it covers; a null
 * range fails the not-null check.
 */
package app.support;

public final class SeparatorMapper extends Lambda implements UnaryFunction {
    public final CharSequence text;

    public SeparatorMapper(String str) {
        super(1);
        this.text = str;
    }

    @Override
    public final Object invoke(Object obj) {
        IndexRange it = (IndexRange) obj;
        Intrinsics.checkNotNullParameter(it, "it");
        return StringExtensions.substring(this.text, it);
    }
}
