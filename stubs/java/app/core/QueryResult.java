// Stand-in for Play billing internals (not served): query result code.
package app.core;

public final class QueryResult {
    public int responseCode;
}
