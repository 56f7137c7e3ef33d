// Stand-in for Google datatransport internals (event store of the ad/analytics SDK, not served): work on a database.
package app.core;

public interface DatabaseFunction {
    Object apply(Object database);
}
