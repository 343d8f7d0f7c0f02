// Stand-in for strongSwan's LocalCertificateKeyStoreSpi: a certificate-only key store. Entries are
// kept in memory for the life of the process under "local:" + the SHA-1 of the certificate, the
// alias given being ignored.
package k3;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * strongSwan's store writes each certificate to a file in the app's storage. Here entries live
 * only in these static maps, so they are shared by every instance and are lost when the process
 * ends.
 */
public class LocalCertificateKeyStoreSpi extends KeyStoreSpi {
    private static final Map<String, Certificate> STORE = new ConcurrentHashMap<>();
    private static final Map<String, Date> DATES = new ConcurrentHashMap<>();

    @Override
    public Key engineGetKey(String alias, char[] password) {
        return null;
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        return null;
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        return alias == null ? null : STORE.get(alias);
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        return alias == null ? null : DATES.get(alias);
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
            throws KeyStoreException {
        throw new KeyStoreException("only certificates are stored");
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain)
            throws KeyStoreException {
        throw new KeyStoreException("only certificates are stored");
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(cert.getEncoded());
            StringBuilder key = new StringBuilder("local:");
            for (byte b : digest) {
                key.append(String.format("%02x", b));
            }
            STORE.put(key.toString(), cert);
            // The creation date is the time of this put, whereas strongSwan reports the
            // certificate file's last-modified time.
            DATES.put(key.toString(), new Date());
        } catch (Exception e) {
            throw new KeyStoreException(e);
        }
    }

    @Override
    public void engineDeleteEntry(String alias) {
        STORE.remove(alias);
        DATES.remove(alias);
    }

    @Override
    public Enumeration<String> engineAliases() {
        return Collections.enumeration(STORE.keySet());
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        return STORE.containsKey(alias);
    }

    @Override
    public int engineSize() {
        return STORE.size();
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        return false;
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        return STORE.containsKey(alias);
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        for (Map.Entry<String, Certificate> entry : STORE.entrySet()) {
            if (entry.getValue().equals(cert)) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
        throw new UnsupportedOperationException("kept in memory only");
    }

    @Override
    public void engineLoad(InputStream stream, char[] password) {
    }
}
