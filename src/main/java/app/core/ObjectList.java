/*
 * A raw List that also exposes a single item through getItem.
 */
package app.core;

import java.util.List;

public interface ObjectList extends List {
    Object getItem();
}
