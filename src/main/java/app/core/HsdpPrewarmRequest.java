/*
 * Value object bundling a target package name, referrer, extra query parameters and a window
 * token, with value-based equals and hashCode and a readable toString. equals, hashCode and
 * toString all dereference the first three fields, so those must be non-null. Only the window
 * token is allowed to be null, and each of the three methods checks for that case separately.
 */
package app.core;

import android.os.IBinder;

import java.util.Map;

import app.support.StringHelpers;
import ccc71.text.StringUtils;

public final class HsdpPrewarmRequest {
    public final String targetAppPackageName; // Target app package name

    public final String referrer;

    public final Map extraQueryParams;

    public final IBinder windowToken;

    public HsdpPrewarmRequest(String targetAppPackageName, String referrer, Map extraQueryParams, IBinder windowToken) {
        this.targetAppPackageName = targetAppPackageName;
        this.referrer = referrer;
        this.extraQueryParams = extraQueryParams;
        this.windowToken = windowToken;
    }

    public String toString() {
        String packageName = this.targetAppPackageName;
        String referrer = this.referrer;
        String params = this.extraQueryParams.toString();
        // String.valueOf turns an absent token into the text null instead of throwing.
        String token = String.valueOf(this.windowToken);
        StringBuilder builder = new StringBuilder();
        builder.append("HsdpPrewarmRequest{targetAppPackageName=");
        builder.append(packageName);
        builder.append(", referrer=");
        StringHelpers.appendFour(builder, referrer, ", extraQueryParams=", params, ", windowToken=");
        return StringUtils.appendAndBuild(builder, token, "}");
    }

    public boolean equals(Object other) {
        boolean result;
        // The same reference goes straight to true.
        if (other != this) {
            label55: {
                if (other instanceof HsdpPrewarmRequest) {
                    HsdpPrewarmRequest request = (HsdpPrewarmRequest)other;
                    // A non-matching type or any difference in package name, referrer or params
                    // falls through to false.
                    if (this.targetAppPackageName.equals(request.targetAppPackageName) && this.referrer.equals(request.referrer) && this.extraQueryParams.equals(request.extraQueryParams)) {
                        IBinder ownToken = this.windowToken;
                        IBinder otherToken = request.windowToken;
                        // Tokens match when both are null or when equals holds; a null own token
                        // against a non-null other gives false.
                        if (ownToken == null) {
                            if (otherToken == null) {
                                // Breaking out of the labelled block skips the false return and
                                // reaches result = true.
                                break label55;
                            }
                        } else if (ownToken.equals(otherToken)) {
                            break label55;
                        }
                    }
                }

                result = false;
                return result;
            }
        }

        result = true;
        return result;
    }

    public int hashCode() {
        int packageHash = this.targetAppPackageName.hashCode();
        int referrerHash = this.referrer.hashCode();
        int paramsHash = this.extraQueryParams.hashCode();
        IBinder token = this.windowToken;
        int tokenHash;
        if (token == null) {
            // A null token adds 0, which matches equals treating two null tokens as equal.
            tokenHash = 0;
        } else {
            tokenHash = token.hashCode();
        }

        // Fields are folded in order by XOR with the running value, multiplied by 1000003 between
        // steps, so equal field values give equal hashes and swapping fields changes the hash.
        return (((packageHash ^ 1000003) * 1000003 ^ referrerHash) * 1000003 ^ paramsHash) * 1000003 ^ tokenHash;
    }
}
