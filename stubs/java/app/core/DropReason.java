// Stand-in for Google datatransport internals (event store of the ad/analytics SDK, not served): why an event was dropped.
package app.core;

public enum DropReason {
    REASON_UNKNOWN, MESSAGE_TOO_OLD, CACHE_FULL, PAYLOAD_TOO_BIG, MAX_RETRIES_REACHED, INVALID_PAYLOD, SERVER_ERROR
}
