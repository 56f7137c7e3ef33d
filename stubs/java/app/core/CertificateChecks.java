// Stand-in for Google mobile ads SDK internals (not served): no certificate is checked, the callback gets "".
package app.core;

import android.content.pm.PackageManager;

import java.util.List;

public final class CertificateChecks {
    public static void verifyPackage(PackageManager pm, String packageName, List certificates, SignatureCheckCallback callback) throws PackageManager.NameNotFoundException {
        callback.callback.onResult("");
    }
}
