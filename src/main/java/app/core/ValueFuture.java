/*
 * A future completed through setValue: null is stored as NULL_VALUE, and a compare-and-swap from
 * null lets only the first call complete the future and return true.
 */
package app.core;

public final class ValueFuture extends AbstractFuture {
    @Override
    public final boolean setException(Throwable th) {
        throw null;
    }

    public final boolean setValue(Object obj) {
        if (obj == null) {
            obj = AbstractFuture.NULL_VALUE;
        }
        if (!AbstractFuture.ATOMIC_HELPER.casValue(this, null, obj)) {
            return false;
        }
        AbstractFuture.complete(this);
        return true;
    }
}
