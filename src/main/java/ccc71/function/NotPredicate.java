/*
 * Inverts the wrapped predicate, returning the opposite of its result on every test, and calls it
 * each time.
 */
package ccc71.function;

public final class NotPredicate implements Predicate {
    public final Predicate predicate;

    public NotPredicate(Predicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean test(Object o) {
        return !predicate.test(o);
    }
}
