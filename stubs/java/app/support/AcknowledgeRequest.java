// Stand-in for Google Play Billing (library not served): acknowledge parameters.
package app.support;

public final class AcknowledgeRequest {
    public String purchaseToken;
}
