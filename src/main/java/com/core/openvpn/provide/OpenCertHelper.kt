/*
 * Parses an OpenVPN configuration text on the IO dispatcher and keeps the converted VpnProfile in
 * the shared profile field for later readers. A read or parse failure is printed and leaves
 * profile as it was.
 */
package com.core.openvpn.provide

import com.core.openvpn.VpnProfile
import com.core.openvpn.core.ConfigParser
import kotlinx.coroutines.Dispatchers
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.withContext

object OpenCertHelper {

    /**
     * Null until a setupCert call finishes without error, and each later success replaces it.
     */
    internal var profile: VpnProfile? = null

    internal suspend fun setupCert(cert: String) = withContext<Unit>(Dispatchers.IO) {
        val cp = ConfigParser()

        try {
            InputStreamReader(ByteArrayInputStream(cert.toByteArray())).use { isr ->
                cp.parseConfig(isr)

                profile = cp.convertProfile()
            }
        } catch (e: IOException) {
            e.printStackTrace()

            VpnProfile("Profile")

            "OpenVpn parse cert due to IOException, error: " + e.message
        } catch (e: ConfigParser.ConfigParseError) {
            e.printStackTrace()

            VpnProfile("Profile")

            "OpenVpn parse cert Error, error: " + e.message
        }
    }
}
