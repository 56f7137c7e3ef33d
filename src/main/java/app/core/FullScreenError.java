/*
 * Value object for a full-screen ad error that pairs a code with a message, and equality, hashing
 * and text form all use both.
 */
package app.core;

public final class FullScreenError extends AdError {
    public final int code;
    public final String message;

    public FullScreenError(int code, String message) {
        // A code of 0 is rejected by throwing a NullPointerException.
        if (code == 0) {
            throw null;
        }
        this.code = code;
        this.message = message;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FullScreenError)) {
            return false;
        } else {
            FullScreenError content = (FullScreenError) other;
            if (this.code != content.code) {
                return false;
            } else {
                return this.message.equals(content.message);
            }
        }
    }

    @Override
    public final int hashCode() {
        // The hash mixes the code's ordinal, times 31, with the message.
        return StringFormatter.hashWith(RefreshTypeUtils.ordinal(this.code) * 31, this.message, 31);
    }

    @Override
    public final String toString() {
        int code = this.code;
        // Codes 1 to 5 map to names, and any other code prints null.
        return "FullScreenContentError(code=" + (code != 1 ? (code != 2 ? (code != 3 ? (code != 4 ? (code != 5 ? "null" : "H5_SHOW_AD_NOT_LOADED") : "MEDIATION_SHOW_ERROR") : "APP_NOT_FOREGROUND") : "AD_REUSED") : "INTERNAL_ERROR") + ", message=" + this.message + ", mediationAdError=null)";
    }
}
