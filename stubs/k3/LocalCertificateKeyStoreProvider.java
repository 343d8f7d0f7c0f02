// Stand-in for strongSwan's LocalCertificateKeyStoreProvider: the java.security Provider that
// offers the "LocalCertificateStore" KeyStore type (certificates imported by the app).
package k3;

import java.security.Provider;

public class LocalCertificateKeyStoreProvider extends Provider {
    public static final String KEYSTORE_TYPE = "LocalCertificateStore";

    @SuppressWarnings("deprecation")
    public LocalCertificateKeyStoreProvider() {
        super("LocalCertificateKeyStoreProvider", 1.0, "KeyStore for local certificates");
        put("KeyStore." + KEYSTORE_TYPE, LocalCertificateKeyStoreSpi.class.getName());
    }
}
