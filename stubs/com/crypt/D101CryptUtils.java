// Stand-in for the maker's crypto library (com.crypt.D101CryptUtils) that the bundled data (assets
// CertData, ConfigData, ServerData, BlackData) and the cached files are stored with. It holds no
// key: init answers a plain signature string, decryptData throws and encryptData gives no bytes, so
// every caller takes its fallback branch and the data comes from the server.
package com.crypt;

import android.content.Context;

public final class D101CryptUtils {

    private D101CryptUtils() {
    }

    public static String init(Context context) {
        return "no key: " + context.getPackageName();
    }

    public static byte[] decryptData(byte[] data) {
        throw new IllegalStateException("D101CryptUtils stand-in holds no key");
    }

    public static byte[] encryptData(byte[] data) {
        return new byte[0];
    }
}
