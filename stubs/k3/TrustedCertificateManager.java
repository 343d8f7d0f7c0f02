// Stand-in for strongSwan's TrustedCertificateManager: the CA certificates the IKEv2 engine trusts.
// reset() reloads them from the "LocalCertificateStore" key store.
package k3;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * strongSwan's manager also loads the system and user CAs from AndroidCAStore and serves lookups.
 * This stub reads only the local store and exposes nothing it loads.
 */
public class TrustedCertificateManager {
    private static final TrustedCertificateManager INSTANCE = new TrustedCertificateManager();

    public static TrustedCertificateManager getInstance() {
        return INSTANCE;
    }

    private volatile Map<String, X509Certificate> certificates = Collections.emptyMap();

    public synchronized void reset() {
        Map<String, X509Certificate> loaded = new HashMap<>();
        try {
            KeyStore store = KeyStore.getInstance(LocalCertificateKeyStoreProvider.KEYSTORE_TYPE);
            store.load(null, null);
            Enumeration<String> aliases = store.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                Certificate certificate = store.getCertificate(alias);
                if (certificate instanceof X509Certificate) {
                    loaded.put(alias, (X509Certificate) certificate);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        certificates = Collections.unmodifiableMap(loaded);
    }
}
