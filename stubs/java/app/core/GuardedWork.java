// Stand-in for Google datatransport internals (event store of the ad/analytics SDK, not served): work run under the store lock.
package app.core;

public interface GuardedWork {
    Object execute();
}
