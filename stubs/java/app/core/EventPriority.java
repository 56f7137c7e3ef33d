// Stand-in for Google datatransport internals (event store of the ad/analytics SDK, not served): event priorities.
package app.core;

public enum EventPriority {
    DEFAULT, VERY_LOW, HIGHEST
}
