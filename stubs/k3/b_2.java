// Stand-in for strongSwan's TrustedCertificateManager (obfuscated k3.b_2): the CA certificates the
// IKEv2 engine trusts. b() (reset) reloads them from the "LocalCertificateStore" key store;
// b_3.a is the singleton holder.
package k3;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class b_2 {

    public static class b_3 {
        public static final b_2 a = new b_2();
    }

    private volatile Map<String, X509Certificate> certificates = Collections.emptyMap();

    public synchronized void b() {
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
