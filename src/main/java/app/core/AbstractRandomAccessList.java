/*
 * Base for lists marked with RandomAccess; its constructor passes false to ProtoListBase.
 */
package app.core;

import java.util.RandomAccess;

public abstract class AbstractRandomAccessList extends ProtoListBase implements RandomAccess {
    protected AbstractRandomAccessList() {
        super(false);
    }
}
