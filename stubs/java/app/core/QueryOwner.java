// Stand-in for Play billing internals (not served): owner of a query.
package app.core;

public final class QueryOwner {
}
