/*
 * Finds the trusted certificate that issued and signed a given certificate by calling a supplied
 * reflective method on an X509TrustManager and taking the certificate from the TrustAnchor it
 * returns. Equality and hashing combine both constructor values.
 */
package app.core

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate

import javax.net.ssl.X509TrustManager

class CustomTrustRootIndex(@JvmField val trustManager: X509TrustManager, @JvmField val findByIssuerAndSignatureMethod: Method) : TrustRootIndex {
    override fun findByIssuerAndSignature(cert: X509Certificate): X509Certificate? {
        try {
            // The method runs with the trust manager as its receiver and the certificate as its
            // only argument.
            val it = findByIssuerAndSignatureMethod.invoke(trustManager, cert)
            val result = (it as TrustAnchor).trustedCert
            return result
        } catch (e: IllegalAccessException) {
            Failures.assertionError("unable to get issues and signature", e)
        } catch (e: InvocationTargetException) {
        }
        // An exception thrown inside the invoked method is swallowed here, so the caller sees it
        // as no matching root.
        return null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return when (other) {
            is CustomTrustRootIndex -> trustManager == other.trustManager &&
                    findByIssuerAndSignatureMethod == other.findByIssuerAndSignatureMethod
            else -> false
        }
    }

    override fun hashCode(): Int {
        var result = trustManager.hashCode()
        result = 31 * result + findByIssuerAndSignatureMethod.hashCode()
        return result
    }

    override fun toString(): String   = "CustomTrustRootIndex(trustManager=$trustManager, findByIssuerAndSignatureMethod=$findByIssuerAndSignatureMethod)"
}
