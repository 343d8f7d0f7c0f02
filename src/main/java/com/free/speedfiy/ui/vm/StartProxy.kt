/*
 * Builds connection tasks for the selected server and starts the proxy. Ports from encryptPort, or
 * oports when that is blank, are split into TCP and UDP lists, and the udp entries of tports go
 * into a separate list. Each autoConnectPrivacy entry becomes one ConnectTask, whose endpoints use
 * the profile's port if the server lists it, otherwise a random listed port, otherwise a fixed
 * default. Credentials are copied onto OpenCertHelper.profile before start.
 */
package com.free.speedfiy.ui.vm

import com.core.ikev2.provide.Ikev2Impl
import com.core.openvpn.provide.OpenCertHelper
import com.core.openvpn.provide.OpenVpnImpl
import com.free.speedfiy.manager.D101ConfigManager
import logging.AppLogger
import v3.ConnectEndpoint
import v3.ConnectTask
import kotlin.random.Random

suspend fun HomeVModel.startProxy() {
    // Without a selected server, nothing is started.
    val current = HomeVModel.currentServer.value ?: return

    val connectPrivacy = D101ConfigManager.autoConnectPrivacy

    // encryptPort 为空时改用 oports
    val encryptPorts = current.encryptPort.let { if (it.isNullOrBlank()) current.oports else it }

    val splitOPorts = encryptPorts.split(",")
    val stringListHashMap = HashMap<String, ArrayList<String>>()
    val tcpList = ArrayList<String>()
    val udpList = ArrayList<String>()
    stringListHashMap["tcp"] = tcpList
    stringListHashMap["udp"] = udpList
    // Matching ignores case, and entries are not trimmed. For example, "tcp:443,UDP:1194" gives
    // tcp ["443"] and udp ["1194"].
    splitOPorts.forEach {
        if (it.contains("tcp", true)) {
            stringListHashMap["tcp"]?.add(it.replace("tcp:", "", true))
        }
        if (it.contains("udp:", true)) {
            stringListHashMap["udp"]?.add(it.replace("udp:", "", true))
        }
    }

    // Only udp entries are kept, matched case-sensitively, and they are used for non-OpenVPN UDP
    // endpoints.
    val tPorts = current.tports.split(",")
    val tPortList = mutableListOf<String>()
    tPorts.forEach {
        if (it.contains("udp:")) {
            tPortList.add(it.replace("udp:", ""))
        }
    }

    val mConnectTaskList = mutableListOf<ConnectTask>()
    for (privacy in connectPrivacy) {
        // Type 1 selects OpenVPN, and any other type falls back to IKEv2.
        val connectType = when (privacy.type) {
            1 -> OpenVpnImpl.OPENVPN_TYPE
            else -> Ikev2Impl.IKEV2_TYPE
        }
        val connectEndpoints = mutableListOf<ConnectEndpoint>()
        val profiles = privacy.profile
        // A null profile list still adds a task, with no endpoints.
        profiles?.forEach { pro ->
            when (pro.protocol) {
                1 -> {
                    // If the profile port is 443 and the tcp list has "443", then 443 is used.
                    // Otherwise a random tcp entry is chosen, or "8080" if the list is empty.
                    val tcpPort = if (stringListHashMap["tcp"]?.contains(pro.port.toString()) ?: false) {
                        pro.port.toString()
                    } else {
                        stringListHashMap["tcp"]?.takeIf { it.isNotEmpty() }?.let { ran ->
                            ran[Random.nextInt(ran.size)]
                        } ?: "8080"
                    }

                    connectEndpoints.add(
                        ConnectEndpoint(
                            current.alisa_name,
                            current.host,
                            tcpPort,
                            false,
                            pro.timeout
                        )
                    )
                }
                else -> {
                    // OpenVPN picks from the encrypted udp list, with "800" as the default. Other
                    // types pick from the tports list, with "4500" as the default.
                    val udpPort = when (privacy.type) {
                        1 -> if (stringListHashMap["udp"]?.contains(pro.port.toString()) ?: false) {
                            pro.port.toString()
                        } else {
                            stringListHashMap["udp"]?.takeIf { it.isNotEmpty() }?.let { ran ->
                                ran[Random.nextInt(ran.size)]
                            } ?: "800"
                        }
                        else -> if (tPortList.contains(pro.port.toString())) {
                            pro.port.toString()
                        } else {
                            tPortList.takeIf { it.isNotEmpty() }?.let { ran ->
                                ran[Random.nextInt(ran.size)]
                            } ?: "4500"
                        }
                    }

                    connectEndpoints.add(
                        ConnectEndpoint(
                            current.alisa_name,
                            current.host,
                            udpPort,
                            true,
                            pro.timeout
                        )
                    )
                }
            }
        }
        mConnectTaskList.add(ConnectTask(connectType, connectEndpoints))
    }
    AppLogger.log("mConnectTaskList -> $mConnectTaskList")

    // With no profile, credentials are not set, and start still proceeds.
    OpenCertHelper.profile?.apply {
        mUsername = current.userName
        mPassword = current.passWord
        // 没有用户名时使用证书认证（0），否则使用用户名密码认证（5）
        mAuthenticationType = if (mUsername.isNullOrBlank()) 0 else 5
    }

    // Needs proxyInstance to be set by initCore first.
    proxyInstance.start(mConnectTaskList)
}
