package ccc71.ads;

/**
 * Final class with no members; nothing can extend it.
 */
@SuppressWarnings("unused")
public final class AdsHelper {
}
