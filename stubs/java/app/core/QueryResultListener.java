// Stand-in for Play billing internals (not served): purchase query callback.
package app.core;

import java.util.List;

public interface QueryResultListener {
    void onQueryResult(QueryResult result, List list);
}
