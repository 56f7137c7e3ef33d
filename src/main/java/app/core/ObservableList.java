/*
 * Declares a List that can also export a plain list, take listeners and copy itself.
 */
package app.core;

import java.util.List;

public interface ObservableList extends List
{
    List toList();
    void addListener(Listener listener);

	ObservableList copy();
}
