/*
 * Turns a certificate text into an X.509 certificate and adds it to the local certificate key
 * store, off the main thread. Only a certificate that parses reaches the store step, and a failure
 * at either stage is printed and swallowed, so callers get Unit either way.
 */
package com.core.ikev2.provide

import k3.TrustedCertificateManager
import kotlinx.coroutines.Dispatchers
import java.io.ByteArrayInputStream
import java.io.IOException
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import kotlinx.coroutines.withContext

object Ikev2CertHelper {

    /**
     * Does nothing when cert is null; otherwise the parse and store run on the IO dispatcher.
     */
    internal suspend fun setupCert(cert: String?) = withContext<Unit>(Dispatchers.IO) {
        cert?.let {

            // Null here means the factory could not parse the text, and the store step below is
            // then skipped.
            val certificate: X509Certificate? = try {
                ByteArrayInputStream(cert.toByteArray()).use {
                    // The text is encoded with the platform default charset before parsing.
                    CertificateFactory.getInstance("X.509").generateCertificate(it) as X509Certificate
                }
            } catch (e: CertificateException) {
                e.printStackTrace()
                null
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }

            certificate?.let {
                try {
                    val keyStore = KeyStore.getInstance("LocalCertificateStore")
                    keyStore.load(null, null)
                    keyStore.setCertificateEntry(null, certificate)
                    // Runs only after the entry has been written.
                    TrustedCertificateManager.getInstance().reset()
                } catch (e: Exception) {
                    e.printStackTrace()
                    "Ikev2 store cert error: " + e.message
                }
            }
        }
    }
}
