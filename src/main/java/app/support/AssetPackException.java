/*
 * Builds an exception for a failed asset pack download, whose message carries the error code and,
 * for codes listed in ErrorCodes.errorNames, the code's name and a reference-page link built from
 * its ErrorCodes.errorAnchors entry. The message is formatted before the constructor body runs, so
 * a zero code is rejected only after that.
 */
package app.support;

/**
 * An exception representing an error downloading asset pack(s).
 *
 * @see ErrorCodes
 */
public final class AssetPackException extends ExceptionBase {
    public final int errorCode;

    private static Object[] formatArgs(int errorCode) {
        String name;
        // A code with no entry gives an empty name, so the message ends right after the colon, for
        // example "Asset Pack Download Error(7): ".
        if (!ErrorCodes.errorNames.containsKey(errorCode)) {
            name = "";
        } else {
            String name1 = (String) ErrorCodes.errorNames.get(Integer.valueOf(errorCode));
            String name2 = (String) ErrorCodes.errorAnchors.get(Integer.valueOf(errorCode));
            // The 113 is only a starting capacity for the fixed text; StringBuilder grows if the
            // real text is longer.
            name = new StringBuilder(String.valueOf(name1).length() + 113 + String.valueOf(name2).length()).append(name1).append(" (https://developer.android.com/reference/com/google/android/play/core/assetpacks/model/AssetPackErrorCode.html#").append(name2).append(")").toString();
        }
        return new Object[]{errorCode, name};
    }

    @Override
    public final int getErrorCode() {
        return this.errorCode;
    }
    public AssetPackException(int errorCode) {
        super(String.format("Asset Pack Download Error(%d): %s", AssetPackException.formatArgs(errorCode)));
        // super() must run first, so this check comes after the message is built; a zero code
        // still ends in IllegalArgumentException.
        if (errorCode == 0) {
            throw new IllegalArgumentException("errorCode should not be 0.");
        } else {
            this.errorCode = errorCode;
        }
    }
}
