/*
 * Adapter factory that answers for one TypeRef only. It returns a TreeValueAdapter bound to its
 * TreeCodec, or null when the requested type does not match.
 */
package app.core;

public final class TrustedPredicateFactory implements ValueAdapterFactory {
    public final TreeCodec context;
    public final TypeRef filter;
    public final boolean strict;

    public TrustedPredicateFactory(final TreeCodec codec, final TypeRef typeRef, final boolean matchRawType) {
        this.context = codec;
        this.filter = typeRef;
        this.strict = matchRawType;
    }

    @Override
    public ValueAdapter create(final JsonMapper mapper, final TypeRef requested) {
        // A request matches if it equals the filter, or, in strict mode, if its raw type is the
        // filter's type. With strict off, only an equal TypeRef matches.
        if(!this.filter.equals(requested) && (!this.strict || this.filter.type != (requested.rawType))) {
            return null;
        }
        return new TreeValueAdapter(this.context, mapper, requested, this, true);
    }
}
