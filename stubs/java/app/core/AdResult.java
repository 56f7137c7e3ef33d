// Stand-in for the result of an ad load (ad SDK internals, not served): it loads and shows no ad.
package app.core;

public final class AdResult {
}
