/*
 * Lets a java.util.function.Predicate be used where the androidx Predicate is expected. Test is
 * delegated, and and, or and negate are built by PredicateDefaults helpers.
 */
package app.support;

import android.content.ClipData;

import androidx.core.util.Predicate;

public final class PredicateAdapter implements Predicate {
    public final java.util.function.Predicate delegate;

    public PredicateAdapter(java.util.function.Predicate predicate) {
        this.delegate = predicate;
    }

    @Override 
    public final Predicate and(Predicate predicate) {
        return PredicateDefaults.and(this, predicate);
    }

    @Override 
    public final Predicate negate() {
        return PredicateDefaults.negate(this);
    }

    @Override 
    public final Predicate or(Predicate predicate) {
        return PredicateDefaults.or(this, predicate);
    }

    @Override
    public final boolean test(Object obj) {
        // Every tested object is cast to ClipData.Item, so any other type throws
        // ClassCastException.
        return this.delegate.test((ClipData.Item) obj);
    }
}
