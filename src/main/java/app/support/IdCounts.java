/*
 * Pairs a sparse int-to-int count table with the default count configuration.
 */
package app.support;

import android.util.SparseIntArray;

final public class IdCounts {
    public final SparseIntArray counts = new SparseIntArray();
    public final CountConfig config = DefaultCountConfig.INSTANCE;

    public IdCounts() {
    }
}
