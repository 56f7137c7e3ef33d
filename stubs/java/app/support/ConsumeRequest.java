// Stand-in for Google Play Billing (library not served): consume parameters.
package app.support;

public final class ConsumeRequest {
    public String purchaseToken;
}
