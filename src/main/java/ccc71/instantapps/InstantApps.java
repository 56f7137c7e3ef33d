package ccc71.instantapps;

/**
 * Instant app check: its class is the lock of CommonUtils.isInstantApp and its cache.
 */
public final class InstantApps {
    private InstantApps() {
    }
}
