/*
 * Supplies one client credential for TLS under the fixed alias "key". chooseClientAlias picks that
 * alias when RSA is among the offered key types, and getCertificateChain and getPrivateKey return
 * the stored certificate and private key only for that alias. The server alias methods and the
 * alias listings return null, so this manager offers keys only on the client side.
 */
package app.core;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509ExtendedKeyManager;

public final class KeyStoreKeyManager extends X509ExtendedKeyManager {
    public final ClientCredentials credentials;

    public KeyStoreKeyManager(final ClientCredentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public String chooseClientAlias(final String[] keyTypes, final Principal[] issuers,
                                    Socket socket) {
        // Issuers and socket are ignored; for example, key types {"EC", "RSA"} yield "key", while
        // {"EC"} yields null and no alias is chosen.
        for (final String keyType : keyTypes) {
            if (keyType.equals("RSA")) {
                return "key";
            }
        }
        return null;
    }

    @Override
    public String chooseServerAlias(final String keyType, final Principal[] issuers,
                                    Socket socket) {
        return null;
    }

    @Override
    public X509Certificate[] getCertificateChain(final String alias) {
        // The chain holds just the stored certificate; any other alias, null included, gets null.
        if ("key".equals(alias)) return new X509Certificate[]{(X509Certificate) credentials.certificate};
        return null;
    }

    @Override
    public String[] getClientAliases(final String keyType, final Principal[] issuers) {
        return null;
    }

    @Override
    public PrivateKey getPrivateKey(final String alias) {
        if ("key".equals(alias)) return (PrivateKey) credentials.privateKey;
        return null;
    }

    @Override
    public String[] getServerAliases(final String keyType, final Principal[] issuers) {
        return null;
    }
}
